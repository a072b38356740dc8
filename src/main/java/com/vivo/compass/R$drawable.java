/*
 * Holds the integer identifiers of the app's drawable resources, keyed by resource name as Android
 * R classes keep them. All 97 values run without gaps from 2130968576 to 2130968672, one per entry
 * in name order. They are compile-time constants that javac copies into reading classes, so edits
 * take effect there only after recompiling.
 */
package com.vivo.compass;

public final class R$drawable {
    /**
     * The btn_dialog_button_ entries sort ahead of the dialog_button_ ones because the btn_ prefix
     * comes first in name order.
     */
    public static final int btn_dialog_button_left_round = 2130968576;
    public static final int btn_dialog_button_right_round = 2130968577;
    public static final int calibration_ball = 2130968578;
    public static final int compass = 2130968579;
    public static final int compass_bg = 2130968580;
    public static final int compass_cross = 2130968581;
    public static final int compass_standard_shaft = 2130968582;
    /**
     * degree_0 to degree_9 form an unbroken run, so degree_k equals degree_0 + k; for example,
     * degree_7 = 2130968583 + 7 = 2130968590. degree_symbol follows at degree_9 + 1.
     */
    public static final int degree_0 = 2130968583;
    public static final int degree_1 = 2130968584;
    public static final int degree_2 = 2130968585;
    public static final int degree_3 = 2130968586;
    public static final int degree_4 = 2130968587;
    public static final int degree_5 = 2130968588;
    public static final int degree_6 = 2130968589;
    public static final int degree_7 = 2130968590;
    public static final int degree_8 = 2130968591;
    public static final int degree_9 = 2130968592;
    public static final int degree_symbol = 2130968593;
    /**
     * The six dialog_button_ entries come as a left set and a right set, each holding disable,
     * normal and pressed in that name order.
     */
    public static final int dialog_button_left_round_disable = 2130968594;
    public static final int dialog_button_left_round_normal = 2130968595;
    public static final int dialog_button_left_round_pressed = 2130968596;
    public static final int dialog_button_right_round_disable = 2130968597;
    public static final int dialog_button_right_round_normal = 2130968598;
    public static final int dialog_button_right_round_pressed = 2130968599;
    public static final int dot_scroll_page_selected = 2130968600;
    public static final int dot_scroll_page_unselected = 2130968601;
    public static final int gradienter_circle = 2130968602;
    public static final int gradienter_circle_green = 2130968603;
    public static final int gradienter_circle_new = 2130968604;
    /**
     * The sixty indicator_black_ entries use two-digit suffixes 00 to 59 and sit in one unbroken
     * block, so indicator_black_n = 2130968605 + n. For example, indicator_black_10 = 2130968615
     * and indicator_black_59 = 2130968664. Deriving an id from an index this way depends on the
     * block staying contiguous and in order.
     */
    public static final int indicator_black_00 = 2130968605;
    public static final int indicator_black_01 = 2130968606;
    public static final int indicator_black_02 = 2130968607;
    public static final int indicator_black_03 = 2130968608;
    public static final int indicator_black_04 = 2130968609;
    public static final int indicator_black_05 = 2130968610;
    public static final int indicator_black_06 = 2130968611;
    public static final int indicator_black_07 = 2130968612;
    public static final int indicator_black_08 = 2130968613;
    public static final int indicator_black_09 = 2130968614;
    /**
     * The zero padding keeps name order equal to numeric order, so indicator_black_10 comes right
     * after indicator_black_09.
     */
    public static final int indicator_black_10 = 2130968615;
    public static final int indicator_black_11 = 2130968616;
    public static final int indicator_black_12 = 2130968617;
    public static final int indicator_black_13 = 2130968618;
    public static final int indicator_black_14 = 2130968619;
    public static final int indicator_black_15 = 2130968620;
    public static final int indicator_black_16 = 2130968621;
    public static final int indicator_black_17 = 2130968622;
    public static final int indicator_black_18 = 2130968623;
    public static final int indicator_black_19 = 2130968624;
    public static final int indicator_black_20 = 2130968625;
    public static final int indicator_black_21 = 2130968626;
    public static final int indicator_black_22 = 2130968627;
    public static final int indicator_black_23 = 2130968628;
    public static final int indicator_black_24 = 2130968629;
    public static final int indicator_black_25 = 2130968630;
    public static final int indicator_black_26 = 2130968631;
    public static final int indicator_black_27 = 2130968632;
    public static final int indicator_black_28 = 2130968633;
    public static final int indicator_black_29 = 2130968634;
    public static final int indicator_black_30 = 2130968635;
    public static final int indicator_black_31 = 2130968636;
    public static final int indicator_black_32 = 2130968637;
    public static final int indicator_black_33 = 2130968638;
    public static final int indicator_black_34 = 2130968639;
    public static final int indicator_black_35 = 2130968640;
    public static final int indicator_black_36 = 2130968641;
    public static final int indicator_black_37 = 2130968642;
    public static final int indicator_black_38 = 2130968643;
    public static final int indicator_black_39 = 2130968644;
    public static final int indicator_black_40 = 2130968645;
    public static final int indicator_black_41 = 2130968646;
    public static final int indicator_black_42 = 2130968647;
    public static final int indicator_black_43 = 2130968648;
    public static final int indicator_black_44 = 2130968649;
    public static final int indicator_black_45 = 2130968650;
    public static final int indicator_black_46 = 2130968651;
    public static final int indicator_black_47 = 2130968652;
    public static final int indicator_black_48 = 2130968653;
    public static final int indicator_black_49 = 2130968654;
    public static final int indicator_black_50 = 2130968655;
    public static final int indicator_black_51 = 2130968656;
    public static final int indicator_black_52 = 2130968657;
    public static final int indicator_black_53 = 2130968658;
    public static final int indicator_black_54 = 2130968659;
    public static final int indicator_black_55 = 2130968660;
    public static final int indicator_black_56 = 2130968661;
    public static final int indicator_black_57 = 2130968662;
    public static final int indicator_black_58 = 2130968663;
    public static final int indicator_black_59 = 2130968664;
    /**
     * The launcher_count_indicator_black_ pair follows the sixty-entry block directly, at
     * indicator_black_59 + 1 and + 2.
     */
    public static final int launcher_count_indicator_black_active = 2130968665;
    public static final int launcher_count_indicator_black_normal = 2130968666;
    /**
     * leak_canary_icon sits between the launcher_ and point_ entries purely by name order.
     */
    public static final int leak_canary_icon = 2130968667;
    public static final int point_arrow = 2130968668;
    public static final int popup_top_dark = 2130968669;
    public static final int selector_dot_image = 2130968670;
    /**
     * The vigour_launcher_indicator_dark_ pair closes the class at 2130968671 and 2130968672, with
     * active before normal in name order.
     */
    public static final int vigour_launcher_indicator_dark_active = 2130968671;
    public static final int vigour_launcher_indicator_dark_normal = 2130968672;
}
