package com.EvlaRex.common.util;

public class SizeUtils {
    /**
     * Binary units, e.g. 1024 × 1024 × 1024; long keeps multiplied sizes from overflowing int.
     */
    public final static long GB_2_BYTE = 1073741824;//GB to Byte
    public final static long MB_2_BYTE = 1048576;//MB to Byte
    public final static long KB_2_BYTE = 1024;//KB to Byte
}
