/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package com.vivo.compass;

class EmptyHolder {
}
