/*
 * Holds seven public int constants and nothing else; as static final compile-time constants, their
 * values are copied into each class that reads them when that class is compiled.
 */
package com.fyber.inneractive.sdk.flow.storepromo.ui.RvlZ.hfgzhkedieecgoncnkxcddi;

public final class bvaysympvumyprwwppaypqmqlpjls {

    public static final int NVPKQIDJYT = 1874577565;
    public static final int ZOOJTELVDF = 2008602818;
    public static final int KENSQLGBOQ = 1007929284;
    public static final int YOFLLFULJE = -809585171;
    public static final int TFWJHOAKAN = 289224846;
    public static final int WILUMXNAXZ = -726714893;
    public static final int WLGEUCKOSZ = -1052045349;

}
