/*
 * Declares no attribute resource ids; the class is empty.
 */
package com.dravonia.BubbleSeaSaga;

public final class R$attr {
}
