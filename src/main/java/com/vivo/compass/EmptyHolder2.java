/*
 * Declares a package-private class with no fields and an empty constructor.
 */
package com.vivo.compass;

class EmptyHolder2 {

    EmptyHolder2() {
    }
}
