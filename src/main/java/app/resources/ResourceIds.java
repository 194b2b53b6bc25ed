package app.resources;

/**
 * Suppressions cover constants that nothing in the app may reference, so lint stays quiet about
 * them.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
/**
 * Resource IDs, named after their hexadecimal values
 */
public final class ResourceIds {
    // Each constant's decimal value equals the hex in its name. For example, 0x7F090008 is
    // 2131296264. Renaming a constant without changing its value, or the reverse, breaks that
    // pairing, so edit both together.
    public static final int ID_7F090008 = 2131296264;
    // The declarations are not in ascending order. They run in interleaved columns, so check for
    // an existing value by searching rather than by scanning order. For example, 0x7F0900F9 is
    // 2131296505, which sits between entries of other ranges.
    public static final int ID_7F0900F9 = 2131296505;
    public static final int ID_7F0901DC = 2131296732;
    public static final int ID_7F09038A = 2131297162;
    public static final int ID_7F09041F = 2131297311;
    // Values must stay unique. Two names with one value would let different views answer the same
    // ID, and a lookup by value would then be ambiguous.
    public static final int ID_7F090010 = 2131296272;
    public static final int ID_7F0900FA = 2131296506;
    public static final int ID_7F0901DE = 2131296734;
    public static final int ID_7F09038B = 2131297163;
    public static final int ID_7F090420 = 2131297312;
    public static final int ID_7F090011 = 2131296273;
    public static final int ID_7F0900FB = 2131296507;
    public static final int ID_7F0901E0 = 2131296736;
    public static final int ID_7F09038D = 2131297165;
    public static final int ID_7F090421 = 2131297313;
    public static final int ID_7F090012 = 2131296274;
    public static final int ID_7F0900FC = 2131296508;
    public static final int ID_7F0901E3 = 2131296739;
    public static final int ID_7F09038F = 2131297167;
    public static final int ID_7F090422 = 2131297314;
    public static final int ID_7F090013 = 2131296275;
    public static final int ID_7F0900FD = 2131296509;
    public static final int ID_7F0901E4 = 2131296740;
    public static final int ID_7F090390 = 2131297168;
    public static final int ID_7F090426 = 2131297318;
    // The IDs are not contiguous. Gaps such as 0x7F090013 jumping to 0x7F090074 (2131296275 to
    // 2131296372) mean arithmetic on IDs, such as adding an offset to reach a neighbour, cannot be
    // relied on.
    public static final int ID_7F090074 = 2131296372;
    public static final int ID_7F0900FE = 2131296510;
    public static final int ID_7F0901E5 = 2131296741;
    public static final int ID_7F090397 = 2131297175;
    public static final int ID_7F090427 = 2131297319;
    public static final int ID_7F090075 = 2131296373;
    public static final int ID_7F0900FF = 2131296511;
    public static final int ID_7F0901E7 = 2131296743;
    public static final int ID_7F090399 = 2131297177;
    public static final int ID_7F090428 = 2131297320;
    public static final int ID_7F090076 = 2131296374;
    // Crossing a hex digit boundary is handled the same way. 0x7F0900FF is 2131296511 and
    // 0x7F090100 is 2131296512, a difference of exactly one.
    public static final int ID_7F090100 = 2131296512;
    public static final int ID_7F0901E8 = 2131296744;
    public static final int ID_7F09039A = 2131297178;
    public static final int ID_7F090429 = 2131297321;
    public static final int ID_7F090077 = 2131296375;
    public static final int ID_7F090101 = 2131296513;
    public static final int ID_7F0901E9 = 2131296745;
    public static final int ID_7F09039C = 2131297180;
    public static final int ID_7F09042A = 2131297322;
    public static final int ID_7F090078 = 2131296376;
    public static final int ID_7F090102 = 2131296514;
    public static final int ID_7F0901EA = 2131296746;
    public static final int ID_7F09039F = 2131297183;
    // 0x7F09043D is 2131297341. Differences between values match differences between the hex
    // suffixes, so 0x43D minus 0x42A, 19, equals 2131297341 minus 2131297322.
    public static final int ID_7F09043D = 2131297341;
    public static final int ID_7F09007A = 2131296378;
    public static final int ID_7F090103 = 2131296515;
    public static final int ID_7F0901EC = 2131296748;
    public static final int ID_7F0903A6 = 2131297190;
    public static final int ID_7F09043E = 2131297342;
    public static final int ID_7F09007B = 2131296379;
    public static final int ID_7F090104 = 2131296516;
    public static final int ID_7F0901EF = 2131296751;
    public static final int ID_7F0903A7 = 2131297191;
    public static final int ID_7F09043F = 2131297343;
    public static final int ID_7F09007F = 2131296383;
    public static final int ID_7F090105 = 2131296517;
    public static final int ID_7F0901F2 = 2131296754;
    public static final int ID_7F0903A8 = 2131297192;
    public static final int ID_7F09044E = 2131297358;
    public static final int ID_7F090080 = 2131296384;
    public static final int ID_7F090106 = 2131296518;
    public static final int ID_7F0901F3 = 2131296755;
    public static final int ID_7F0903AD = 2131297197;
    public static final int ID_7F090454 = 2131297364;
    public static final int ID_7F090082 = 2131296386;
    public static final int ID_7F090107 = 2131296519;
    public static final int ID_7F0901F4 = 2131296756;
    public static final int ID_7F0903B2 = 2131297202;
    public static final int ID_7F090458 = 2131297368;
    public static final int ID_7F090083 = 2131296387;
    // Skipped suffixes such as 0x7F090108 through 0x7F09010A are absent on purpose relative to
    // this list. Do not assume every value in a range has a constant.
    public static final int ID_7F09010B = 2131296523;
    public static final int ID_7F0901F5 = 2131296757;
    public static final int ID_7F0903B3 = 2131297203;
    public static final int ID_7F090084 = 2131296388;
    public static final int ID_7F09010D = 2131296525;
    public static final int ID_7F0901F6 = 2131296758;
    public static final int ID_7F0903B4 = 2131297204;
    public static final int ID_7F090096 = 2131296406;
    public static final int ID_7F09010E = 2131296526;
    public static final int ID_7F0901F8 = 2131296760;
    public static final int ID_7F0903B8 = 2131297208;
    public static final int ID_7F0900CC = 2131296460;
    public static final int ID_7F09010F = 2131296527;
    public static final int ID_7F0901FA = 2131296762;
    public static final int ID_7F0903B9 = 2131297209;
    public static final int ID_7F0900CE = 2131296462;
    public static final int ID_7F090110 = 2131296528;
    public static final int ID_7F09020A = 2131296778;
    public static final int ID_7F0903C2 = 2131297218;
    public static final int ID_7F0900EA = 2131296490;
    public static final int ID_7F090111 = 2131296529;
    public static final int ID_7F09020C = 2131296780;
    public static final int ID_7F0903C5 = 2131297221;
    public static final int ID_7F0900F2 = 2131296498;
    public static final int ID_7F090112 = 2131296530;
    public static final int ID_7F09020E = 2131296782;
    public static final int ID_7F0903C7 = 2131297223;
    public static final int ID_7F0900F3 = 2131296499;
    public static final int ID_7F090113 = 2131296531;
    public static final int ID_7F09020F = 2131296783;
    public static final int ID_7F0903C8 = 2131297224;
    public static final int ID_7F0900F6 = 2131296502;
    // All values share the high 16 bits 0x7F09. That fixes every constant in the range 2131296256
    // (0x7F090000) to 2131361791 (0x7F09FFFF), and any new entry must fall in it to be consistent
    // with the rest.
    public static final int ID_7F090140 = 2131296576;
    public static final int ID_7F09022F = 2131296815;
    public static final int ID_7F0903CE = 2131297230;
    public static final int ID_7F0900F7 = 2131296503;
    public static final int ID_7F09015E = 2131296606;
    public static final int ID_7F090272 = 2131296882;
    public static final int ID_7F0903CF = 2131297231;
    public static final int ID_7F0900F8 = 2131296504;
    public static final int ID_7F090160 = 2131296608;
    public static final int ID_7F09027C = 2131296892;
    public static final int ID_7F0903D0 = 2131297232;
    public static final int ID_7F090166 = 2131296614;
    public static final int ID_7F09029D = 2131296925;
    public static final int ID_7F0903D1 = 2131297233;
    public static final int ID_7F09017A = 2131296634;
    public static final int ID_7F0902A3 = 2131296931;
    public static final int ID_7F0903D2 = 2131297234;
    public static final int ID_7F090187 = 2131296647;
    public static final int ID_7F0902A4 = 2131296932;
    public static final int ID_7F0903D3 = 2131297235;
    public static final int ID_7F09018C = 2131296652;
    public static final int ID_7F0902AA = 2131296938;
    public static final int ID_7F0903D4 = 2131297236;
    public static final int ID_7F090191 = 2131296657;
    public static final int ID_7F0902AB = 2131296939;
    public static final int ID_7F0903D7 = 2131297239;
    public static final int ID_7F0901A1 = 2131296673;
    public static final int ID_7F0902AC = 2131296940;
    public static final int ID_7F0903DE = 2131297246;
    public static final int ID_7F0901A2 = 2131296674;
    public static final int ID_7F0902BC = 2131296956;
    public static final int ID_7F0903DF = 2131297247;
    public static final int ID_7F0901A3 = 2131296675;
    public static final int ID_7F0902BD = 2131296957;
    public static final int ID_7F0903E1 = 2131297249;
    public static final int ID_7F0901A4 = 2131296676;
    public static final int ID_7F0902C4 = 2131296964;
    public static final int ID_7F0903E2 = 2131297250;
    public static final int ID_7F0901A6 = 2131296678;
    public static final int ID_7F0902E2 = 2131296994;
    public static final int ID_7F0903E3 = 2131297251;
    public static final int ID_7F0901A9 = 2131296681;
    // 0x7F090308 is 2131297032. The decimal literal, not the name, is what code compares against,
    // so a mismatched name would mislead readers without failing the build.
    public static final int ID_7F090308 = 2131297032;
    public static final int ID_7F0903E4 = 2131297252;
    public static final int ID_7F0901AB = 2131296683;
    public static final int ID_7F09030B = 2131297035;
    public static final int ID_7F0903E5 = 2131297253;
    public static final int ID_7F0901AE = 2131296686;
    public static final int ID_7F090325 = 2131297061;
    public static final int ID_7F0903E6 = 2131297254;
    public static final int ID_7F0901B3 = 2131296691;
    public static final int ID_7F090327 = 2131297063;
    public static final int ID_7F0903E7 = 2131297255;
    public static final int ID_7F0901C6 = 2131296710;
    public static final int ID_7F09032A = 2131297066;
    public static final int ID_7F0903E8 = 2131297256;
    public static final int ID_7F0901C7 = 2131296711;
    public static final int ID_7F090338 = 2131297080;
    public static final int ID_7F0903EB = 2131297259;
    public static final int ID_7F0901C8 = 2131296712;
    public static final int ID_7F09034B = 2131297099;
    public static final int ID_7F0903EE = 2131297262;
    public static final int ID_7F0901CB = 2131296715;
    public static final int ID_7F090362 = 2131297122;
    public static final int ID_7F0903F0 = 2131297264;
    public static final int ID_7F0901CE = 2131296718;
    public static final int ID_7F090377 = 2131297143;
    public static final int ID_7F0903FA = 2131297274;
    public static final int ID_7F0901D0 = 2131296720;
    public static final int ID_7F090378 = 2131297144;
    // 0x7F090401 is 2131297281, one above 0x400, which is 1024 above the range base 2131296256.
    public static final int ID_7F090401 = 2131297281;
    public static final int ID_7F0901D1 = 2131296721;
    public static final int ID_7F09037A = 2131297146;
    public static final int ID_7F090418 = 2131297304;
    public static final int ID_7F0901D2 = 2131296722;
    public static final int ID_7F09037D = 2131297149;
    public static final int ID_7F090419 = 2131297305;
    public static final int ID_7F0901D4 = 2131296724;
    public static final int ID_7F09037E = 2131297150;
    public static final int ID_7F09041A = 2131297306;
    public static final int ID_7F0901D6 = 2131296726;
    public static final int ID_7F09037F = 2131297151;
    public static final int ID_7F09041B = 2131297307;
    public static final int ID_7F0901D9 = 2131296729;
    public static final int ID_7F090387 = 2131297159;
    public static final int ID_7F09041C = 2131297308;
    public static final int ID_7F0901DB = 2131296731;
    public static final int ID_7F090389 = 2131297161;
    // This is the last declaration, but not the largest value. 0x7F090458, at 2131297368, is
    // greater.
    public static final int ID_7F09041D = 2131297309;
}
