/*
 * Holds the integer identifiers of the app's string resources, keyed by name as Android R classes
 * keep them; string lookups such as getString take these ids. The 80 values run without gaps from
 * 2131230720 to 2131230799 in name order. As compile-time constants they are copied into reading
 * classes, which must be recompiled after any change here.
 */
package com.vivo.compass;

public final class R$string {
    /**
     * These two share names with R$id entries but not values (2131230720 here against 2131034114
     * there), so the view id and the string id are not interchangeable.
     */
    public static final int access_tips_dialog_msg = 2131230720;
    public static final int access_tips_dialog_tip = 2131230721;
    public static final int access_tips_title = 2131230722;
    public static final int alert_known = 2131230723;
    public static final int alert_message_gdpr = 2131230724;
    public static final int alert_message_twza = 2131230725;
    public static final int alert_positive_button = 2131230726;
    public static final int alert_title_twza = 2131230727;
    public static final int altitude = 2131230728;
    public static final int app_down_complete = 2131230729;
    public static final int app_name = 2131230730;
    public static final int app_new_version = 2131230731;
    public static final int calibration_text = 2131230732;
    public static final int calibration_tips = 2131230733;
    public static final int cancel = 2131230734;
    public static final int check_app_update = 2131230735;
    public static final int checking_update = 2131230736;
    public static final int default_degree_value = 2131230737;
    /**
     * direction_east, direction_north, direction_south and direction_west are separate resources
     * from the plain east, north, south and west entries further down.
     */
    public static final int direction_east = 2131230738;
    public static final int direction_north = 2131230739;
    public static final int direction_south = 2131230740;
    public static final int direction_west = 2131230741;
    public static final int download_file_error = 2131230742;
    /**
     * The eight compass-point names are spread through the class by name order, so their ids
     * cannot be computed from one another.
     */
    public static final int east = 2131230743;
    public static final int exit = 2131230744;
    public static final int exit_app = 2131230745;
    public static final int install_message = 2131230746;
    public static final int install_tips = 2131230747;
    public static final int keep_on = 2131230748;
    public static final int latest_message = 2131230749;
    public static final int latitude = 2131230750;
    /**
     * The twelve leak_canary_ entries form one unbroken run from 2131230751 to 2131230762.
     */
    public static final int leak_canary_analysis_failed = 2131230751;
    public static final int leak_canary_class_has_leaked = 2131230752;
    public static final int leak_canary_class_leak_ignored = 2131230753;
    public static final int leak_canary_display_activity_label = 2131230754;
    public static final int leak_canary_failure_report = 2131230755;
    public static final int leak_canary_leak_list_title = 2131230756;
    public static final int leak_canary_notification_leak_ignored_message = 2131230757;
    public static final int leak_canary_notification_message = 2131230758;
    public static final int leak_canary_share_heap_dump = 2131230759;
    public static final int leak_canary_share_leak = 2131230760;
    public static final int leak_canary_share_with = 2131230761;
    public static final int leak_canary_toast_heap_dump = 2131230762;
    public static final int longitude = 2131230763;
    public static final int msg_download_progress = 2131230764;
    public static final int msg_latest_version = 2131230765;
    public static final int msg_network_error = 2131230766;
    public static final int msg_server_error = 2131230767;
    public static final int no_more = 2131230768;
    public static final int no_value = 2131230769;
    public static final int north = 2131230770;
    public static final int northeast = 2131230771;
    public static final int northwest = 2131230772;
    public static final int package_size = 2131230773;
    public static final int package_update = 2131230774;
    public static final int pressure = 2131230775;
    public static final int retry_down = 2131230776;
    public static final int retry_download = 2131230777;
    public static final int retry_wifi = 2131230778;
    public static final int setting_net = 2131230779;
    public static final int setting_net_msg = 2131230780;
    public static final int setting_net_title = 2131230781;
    /**
     * settings is also a name in R$menu, with value 2131165184; the two are different resources.
     */
    public static final int settings = 2131230782;
    public static final int settings_tips_dialog_msg = 2131230783;
    public static final int south = 2131230784;
    public static final int southeast = 2131230785;
    public static final int southwest = 2131230786;
    /**
     * update_application shares its name with an R$id entry, 2131034157, but is a separate string
     * id.
     */
    public static final int update_application = 2131230787;
    public static final int update_content = 2131230788;
    public static final int update_later = 2131230789;
    public static final int update_message = 2131230790;
    public static final int update_now = 2131230791;
    public static final int update_progress = 2131230792;
    public static final int upgrade_download_percent = 2131230793;
    /**
     * upgrade_errorStorageNotAvailable sorts by the e after upgrade_, which places it between
     * download and install; the uppercase letters later in the name do not affect its position.
     */
    public static final int upgrade_errorStorageNotAvailable = 2131230794;
    public static final int upgrade_install = 2131230795;
    public static final int upgrade_install_later = 2131230796;
    public static final int waiting_for_download = 2131230797;
    public static final int west = 2131230798;
    public static final int wifi_tip = 2131230799;
}
