/*
 * Holds fixed tables of int identifiers, each a public static final int array built once when the
 * class is initialized, with no methods and no other state. Every non-empty array lists its values
 * in strictly ascending order with no repeats, so wherever both kinds appear, the values beginning
 * 0x0101 come before those beginning 0x7f03. Four fields are zero-length arrays. Several arrays
 * share runs of equal values or hold exactly the same contents as another, yet each initializer
 * creates its own array object. The final modifier fixes only each reference, not the elements, so
 * a write to an element is seen by every reader of that field.
 */
package app.resources;

/**
 * Class containing styleable attribute identifiers.
 *
 */
public final class StyleableAttrIds {
    
    /**
     * Holds 29 entries, all in the 0x7f03 range, rising from 0x7f03004f at index 0 to 0x7f0303b5
     * at index 28. Because the order is fixed and ascending, inserting a value between two
     * existing ones moves every later value up one index, so any code that reads entries by
     * position must change with it.
     */
    public static final int[] attrIdsGroupA = new int[] {
        0x7f03004f,
        0x7f030056,
        0x7f030057,
        0x7f0300fe,
        0x7f0300ff,
        0x7f030100,
        0x7f030101,
        0x7f030102,
        0x7f030103,
        0x7f030129,
        0x7f03013c,
        0x7f03013d,
        0x7f030169,
        0x7f0301cb,
        0x7f0301d2,
        0x7f0301d8,
        0x7f0301d9,
        0x7f0301dc,
        0x7f0301e9,
        0x7f0301fb,
        0x7f03026e,
        0x7f0302bf,
        0x7f0302ed,
        0x7f0302f5,
        0x7f0302f6,
        0x7f03034a,
        0x7f03034e,
        0x7f0303a9,
        0x7f0303b5
    };

    /**
     * Holds one entry, 0x10100b3, so its only valid index is 0. The same value also opens
     * attrIdsGroupUpperT and attrIdsGroupW0, but each of those is a separate array.
     */
    public static final int[] attrIdsGroupB = new int[] {
        0x10100b3
    };

    /**
     * Holds one entry, 0x101013f, which also starts attrIdsGroupUpperA and appears inside
     * attrIdsGroupUpperO, attrIdsGroupUpperP, attrIdsGroupUpperR and attrIdsGroupUpperJ1.
     */
    public static final int[] attrIdsGroupC = new int[] {
        0x101013f
    };

    /**
     * Zero-length: its length is 0, a loop over it runs no iterations, and reading index 0 throws
     * ArrayIndexOutOfBoundsException. It is a different object from attrIdsEmpty0, attrIdsEmpty1
     * and attrIdsEmpty2, so comparing any two of them with == gives false even though all are
     * empty.
     */
    public static final int[] attrIdsEmpty = new int[] {
    
    };

    /**
     * Holds six entries. Five of them, 0x7f03004f, 0x7f030056, 0x7f0301cb, 0x7f03034e and
     * 0x7f0303b5, also occur in attrIdsGroupA. Only 0x7f0300d7 at index 2 is absent there.
     */
    public static final int[] attrIdsGroupE = new int[] {
        0x7f03004f,
        0x7f030056,
        0x7f0300d7,
        0x7f0301cb,
        0x7f03034e,
        0x7f0303b5
    };

    /**
     * Two entries in ascending order: 0x7f03017d at index 0 and 0x7f0301ef at index 1.
     */
    public static final int[] attrIdsGroupF = new int[] {
        0x7f03017d,
        0x7f0301ef
    };

    /**
     * Eight entries: one 0x0101 value at index 0, then seven 0x7f03 values from index 1 to 7. The
     * leading 0x10100f2 also appears in attrIdsGroupUpperB1 and attrIdsGroupUpperQ1.
     */
    public static final int[] attrIdsGroupG = new int[] {
        0x10100f2,
        0x7f030086,
        0x7f030087,
        0x7f030262,
        0x7f030263,
        0x7f0302bb,
        0x7f030326,
        0x7f030328
    };

    /**
     * Six entries, all in the 0x0101 range. They equal attrIdsGroupW1 element for element, but the
     * two fields hold separate arrays, so a write to one leaves the other unchanged.
     */
    public static final int[] attrIdsGroupH = new int[] {
        0x101011c,
        0x1010194,
        0x1010195,
        0x1010196,
        0x101030c,
        0x101030d
    };

    /**
     * Two entries. The second, 0x1010199, is also the first entry of attrIdsGroupJ and the only
     * entry of attrIdsGroupX1.
     */
    public static final int[] attrIdsGroupI = new int[] {
        0x10100d0,
        0x1010199
    };

    /**
     * Four entries. 0x1010199 at index 0 is followed by the three adjacent values 0x1010449 to
     * 0x101044b.
     */
    public static final int[] attrIdsGroupJ = new int[] {
        0x1010199,
        0x1010449,
        0x101044a,
        0x101044b
    };

    /**
     * Eight entries: three 0x0101 values at indices 0 to 2, then five 0x7f03 values, so 0x7f030169
     * sits at index 3.
     */
    public static final int[] attrIdsGroupK = new int[] {
        0x10100d4,
        0x101048f,
        0x1010540,
        0x7f030169,
        0x7f03017e,
        0x7f030258,
        0x7f030259,
        0x7f030344
    };

    /**
     * Four entries in ascending order, from 0x7f03033e to 0x7f030342. The value 0x7f030340 between
     * them is not included.
     */
    public static final int[] attrIdsGroupL = new int[] {
        0x7f03033e,
        0x7f03033f,
        0x7f030341,
        0x7f030342
    };

    /**
     * Two adjacent values, 0x7f030256 and 0x7f030257, at indices 0 and 1.
     */
    public static final int[] attrIdsGroupM = new int[] {
        0x7f030256,
        0x7f030257
    };

    /**
     * Four entries: 0x1010119 at index 0, then three 0x7f03 values ending with the adjacent pair
     * 0x7f0303a7 and 0x7f0303a8.
     */
    public static final int[] attrIdsGroupN = new int[] {
        0x1010119,
        0x7f030335,
        0x7f0303a7,
        0x7f0303a8
    };

    /**
     * Has the same shape as attrIdsGroupN: one 0x0101 value at index 0, then three adjacent 0x7f03
     * values, 0x7f0303a3 to 0x7f0303a5.
     */
    public static final int[] attrIdsGroupO = new int[] {
        0x1010142,
        0x7f0303a3,
        0x7f0303a4,
        0x7f0303a5
    };

    /**
     * Seven entries, all in the 0x0101 range. The 0x1010034 at index 0 also opens attrIdsGroupQ,
     * attrIdsGroupUpperB, attrIdsGroupUpperN0, attrIdsGroupUpperG1 and attrIdsGroupUpperJ1.
     */
    public static final int[] attrIdsGroupP = new int[] {
        0x1010034,
        0x101016d,
        0x101016e,
        0x101016f,
        0x1010170,
        0x1010392,
        0x1010393
    };

    /**
     * Twenty-one entries, with 0x1010034 at index 0 and twenty 0x7f03 values after it. The values
     * 0x7f0301ae, 0x7f0301b7, 0x7f030376 and 0x7f030392 here also close attrIdsGroupUpperD1, in
     * the same order.
     */
    public static final int[] attrIdsGroupQ = new int[] {
        0x1010034,
        0x7f030049,
        0x7f03004a,
        0x7f03004b,
        0x7f03004c,
        0x7f03004d,
        0x7f030159,
        0x7f03015a,
        0x7f03015b,
        0x7f03015c,
        0x7f03015e,
        0x7f03015f,
        0x7f030160,
        0x7f030161,
        0x7f030196,
        0x7f0301ae,
        0x7f0301b7,
        0x7f030212,
        0x7f03025b,
        0x7f030376,
        0x7f030392
    };

    /**
     * The longest array here, at 127 entries. Two 0x0101 values take indices 0 and 1, so
     * 0x7f030000 sits at index 2 and the last value, 0x7f0303f4, at index 126.
     */
    public static final int[] attrIdsGroupR = new int[] {
        0x1010057,
        0x10100ae,
        0x7f030000,
        0x7f030001,
        0x7f030002,
        0x7f030003,
        0x7f030004,
        0x7f030005,
        0x7f030006,
        0x7f030007,
        0x7f030008,
        0x7f030009,
        0x7f03000a,
        0x7f03000b,
        0x7f03000c,
        0x7f03000e,
        0x7f03000f,
        0x7f030010,
        0x7f030011,
        0x7f030012,
        0x7f030013,
        0x7f030014,
        0x7f030015,
        0x7f030016,
        0x7f030017,
        0x7f030018,
        0x7f030019,
        0x7f03001a,
        0x7f03001b,
        0x7f03001c,
        0x7f03001d,
        0x7f03001e,
        0x7f03001f,
        0x7f030020,
        0x7f030024,
        0x7f030025,
        0x7f030026,
        0x7f030027,
        0x7f030028,
        0x7f030046,
        0x7f03006d,
        0x7f03007e,
        0x7f03007f,
        0x7f030080,
        0x7f030081,
        0x7f030082,
        0x7f030089,
        0x7f03008a,
        0x7f03009d,
        0x7f0300a6,
        0x7f0300df,
        0x7f0300e0,
        0x7f0300e1,
        0x7f0300e2,
        0x7f0300e3,
        0x7f0300e4,
        0x7f0300e5,
        0x7f0300ec,
        0x7f0300ed,
        0x7f0300f4,
        0x7f03010d,
        0x7f030139,
        0x7f03013a,
        0x7f03013b,
        0x7f03013e,
        0x7f030140,
        0x7f030163,
        0x7f030164,
        0x7f030166,
        0x7f030167,
        0x7f030168,
        0x7f0301d8,
        0x7f0301e7,
        0x7f03025e,
        0x7f03025f,
        0x7f030260,
        0x7f030261,
        0x7f030264,
        0x7f030265,
        0x7f030266,
        0x7f030267,
        0x7f030268,
        0x7f030269,
        0x7f03026a,
        0x7f03026b,
        0x7f03026c,
        0x7f0302d7,
        0x7f0302d8,
        0x7f0302d9,
        0x7f0302ec,
        0x7f0302ee,
        0x7f0302fa,
        0x7f0302fc,
        0x7f0302fd,
        0x7f0302fe,
        0x7f03030f,
        0x7f030310,
        0x7f030313,
        0x7f030314,
        0x7f030332,
        0x7f030333,
        0x7f030355,
        0x7f030381,
        0x7f030383,
        0x7f030384,
        0x7f030385,
        0x7f030387,
        0x7f030388,
        0x7f030389,
        0x7f03038a,
        0x7f03038d,
        0x7f03038e,
        0x7f0303b7,
        0x7f0303b8,
        0x7f0303b9,
        0x7f0303ba,
        0x7f0303e2,
        0x7f0303eb,
        0x7f0303ec,
        0x7f0303ed,
        0x7f0303ee,
        0x7f0303ef,
        0x7f0303f0,
        0x7f0303f1,
        0x7f0303f2,
        0x7f0303f3,
        0x7f0303f4
    };

    /**
     * Fourteen entries forming one unbroken run, so the entry at index i equals 0x7f030035 + i.
     * For example, index 13 gives 0x7f030035 + 13 = 0x7f030042, the last value.
     */
    public static final int[] attrIdsGroupS = new int[] {
        0x7f030035,
        0x7f030036,
        0x7f030037,
        0x7f030038,
        0x7f030039,
        0x7f03003a,
        0x7f03003b,
        0x7f03003c,
        0x7f03003d,
        0x7f03003e,
        0x7f03003f,
        0x7f030040,
        0x7f030041,
        0x7f030042
    };

    /**
     * Seven entries, all in the 0x7f03 range, from 0x7f030050 to 0x7f0303e0.
     */
    public static final int[] attrIdsGroupT = new int[] {
        0x7f030050,
        0x7f03005a,
        0x7f03005c,
        0x7f0301da,
        0x7f030291,
        0x7f0302c5,
        0x7f0303e0
    };

    /**
     * Nine entries: 0x1010139 at index 0, then eight 0x7f03 values ending at 0x7f0303c6 at index
     * 8.
     */
    public static final int[] attrIdsGroupU = new int[] {
        0x1010139,
        0x7f0301d0,
        0x7f0301ea,
        0x7f03029b,
        0x7f03031f,
        0x7f030321,
        0x7f0303c1,
        0x7f0303c4,
        0x7f0303c6
    };

    /**
     * Eleven entries. Indices 2 to 6 hold the adjacent run 0x7f03018a to 0x7f03018e. The last
     * three values, 0x7f0302d0, 0x7f0302d2 and 0x7f0302d3, also appear in attrIdsGroupX and
     * attrIdsGroupL0.
     */
    public static final int[] attrIdsGroupV = new int[] {
        0x7f030058,
        0x7f030169,
        0x7f03018a,
        0x7f03018b,
        0x7f03018c,
        0x7f03018d,
        0x7f03018e,
        0x7f0301d3,
        0x7f0302d0,
        0x7f0302d2,
        0x7f0302d3
    };

    /**
     * One entry, 0x7f0301f6, at index 0.
     */
    public static final int[] attrIdsGroupW = new int[] {
        0x7f0301f6
    };

    /**
     * Eighteen entries: two 0x0101 values, then sixteen 0x7f03 values. Indices 12 to 15 hold
     * exactly the four values of attrIdsGroupL0, and indices 16 and 17 hold the pair in
     * attrIdsGroupUpperL0.
     */
    public static final int[] attrIdsGroupX = new int[] {
        0x101011f,
        0x1010440,
        0x7f030058,
        0x7f030063,
        0x7f030064,
        0x7f030065,
        0x7f030066,
        0x7f030067,
        0x7f030069,
        0x7f03006a,
        0x7f03006b,
        0x7f0301c4,
        0x7f0302d0,
        0x7f0302d2,
        0x7f0302d3,
        0x7f0302d6,
        0x7f030319,
        0x7f03031c
    };

    /**
     * One entry, 0x7f03002a, at index 0.
     */
    public static final int[] attrIdsGroupY = new int[] {
        0x7f03002a
    };

    /**
     * Two entries, 0x7f0302f9 and 0x7f03031e.
     */
    public static final int[] attrIdsGroupZ = new int[] {
        0x7f0302f9,
        0x7f03031e
    };

    /**
     * Thirteen entries: 0x101013f and 0x1010140 at indices 0 and 1, then eleven 0x7f03 values from
     * 0x7f030094 to 0x7f03010a.
     */
    public static final int[] attrIdsGroupUpperA = new int[] {
        0x101013f,
        0x1010140,
        0x7f030094,
        0x7f030095,
        0x7f030096,
        0x7f030098,
        0x7f030099,
        0x7f03009a,
        0x7f030104,
        0x7f030105,
        0x7f030107,
        0x7f030108,
        0x7f03010a
    };

    /**
     * Forty-two entries. Seven of them are 0x0101 values at indices 0 to 6, so the first 0x7f03
     * value, 0x7f0300a0, sits at index 7 and the last, 0x7f030394, at index 41.
     */
    public static final int[] attrIdsGroupUpperB = new int[] {
        0x1010034,
        0x1010095,
        0x1010098,
        0x10100ab,
        0x101011f,
        0x101014f,
        0x10101e5,
        0x7f0300a0,
        0x7f0300a1,
        0x7f0300a4,
        0x7f0300a5,
        0x7f0300a7,
        0x7f0300a8,
        0x7f0300a9,
        0x7f0300ab,
        0x7f0300ac,
        0x7f0300ad,
        0x7f0300ae,
        0x7f0300af,
        0x7f0300b0,
        0x7f0300b1,
        0x7f0300b6,
        0x7f0300b7,
        0x7f0300b8,
        0x7f0300ba,
        0x7f0300d0,
        0x7f0300d1,
        0x7f0300d2,
        0x7f0300d3,
        0x7f0300d4,
        0x7f0300d5,
        0x7f0300d6,
        0x7f030175,
        0x7f0301d1,
        0x7f0301dd,
        0x7f0301e1,
        0x7f030305,
        0x7f030319,
        0x7f03031c,
        0x7f030323,
        0x7f03038f,
        0x7f030394
    };

    /**
     * Fourteen entries, all in the 0x7f03 range, from 0x7f030029 to 0x7f0303e1.
     */
    public static final int[] attrIdsGroupUpperC = new int[] {
        0x7f030029,
        0x7f030136,
        0x7f030137,
        0x7f030138,
        0x7f0301c7,
        0x7f030211,
        0x7f03029c,
        0x7f030311,
        0x7f030312,
        0x7f030315,
        0x7f030316,
        0x7f030393,
        0x7f0303d2,
        0x7f0303e1
    };

    /**
     * Seven entries. Two of them, 0x7f030317 and 0x7f03032a, are also in attrIdsGroupUpperF0; the
     * third value there, 0x7f03009e, is not in this array.
     */
    public static final int[] attrIdsGroupUpperD = new int[] {
        0x7f03009f,
        0x7f0300b2,
        0x7f0300b3,
        0x7f0300b4,
        0x7f030317,
        0x7f030329,
        0x7f03032a
    };

    /**
     * Four adjacent values, so index i holds 0x7f0300c7 + i, ending with 0x7f0300ca at index 3.
     */
    public static final int[] attrIdsGroupUpperE = new int[] {
        0x7f0300c7,
        0x7f0300c8,
        0x7f0300c9,
        0x7f0300ca
    };

    /**
     * Eight adjacent values, so index i holds 0x7f0300be + i. For example, index 7 gives
     * 0x7f0300be + 7 = 0x7f0300c5.
     */
    public static final int[] attrIdsGroupUpperF = new int[] {
        0x7f0300be,
        0x7f0300bf,
        0x7f0300c0,
        0x7f0300c1,
        0x7f0300c2,
        0x7f0300c3,
        0x7f0300c4,
        0x7f0300c5
    };

    /**
     * Three entries, 0x7f0301eb, 0x7f0301ed and 0x7f0301ee. The value 0x7f0301ec between them is
     * not included.
     */
    public static final int[] attrIdsGroupUpperG = new int[] {
        0x7f0301eb,
        0x7f0301ed,
        0x7f0301ee
    };

    /**
     * Two entries, 0x7f0300cc and 0x7f0300cf.
     */
    public static final int[] attrIdsGroupUpperH = new int[] {
        0x7f0300cc,
        0x7f0300cf
    };

    /**
     * Three entries. The middle one, 0x7f030289, is also the only entry of attrIdsGroupH1.
     */
    public static final int[] attrIdsGroupUpperI = new int[] {
        0x7f0300cd,
        0x7f030289,
        0x7f030318
    };

    /**
     * Twelve entries, all in the 0x7f03 range, from 0x7f030047 at index 0 to 0x7f030271 at index
     * 11.
     */
    public static final int[] attrIdsGroupUpperJ = new int[] {
        0x7f030047,
        0x7f030048,
        0x7f030197,
        0x7f030198,
        0x7f0301bb,
        0x7f0301bc,
        0x7f0301bd,
        0x7f0301be,
        0x7f0301bf,
        0x7f0301c1,
        0x7f0301c2,
        0x7f030271
    };

    /**
     * Twenty entries, all in the 0x7f03 range, from 0x7f0300db to 0x7f0303b6.
     */
    public static final int[] attrIdsGroupUpperK = new int[] {
        0x7f0300db,
        0x7f0300dc,
        0x7f03010b,
        0x7f030180,
        0x7f030181,
        0x7f030182,
        0x7f030183,
        0x7f030184,
        0x7f030185,
        0x7f030186,
        0x7f030189,
        0x7f0301b9,
        0x7f030294,
        0x7f03030a,
        0x7f03030c,
        0x7f030345,
        0x7f0303a9,
        0x7f0303ab,
        0x7f0303ac,
        0x7f0303b6
    };

    /**
     * Two adjacent values, 0x7f03021e and 0x7f03021f.
     */
    public static final int[] attrIdsGroupUpperL = new int[] {
        0x7f03021e,
        0x7f03021f
    };

    /**
     * Three entries: two 0x0101 values and then 0x7f03002b. The leading 0x10101a5 also opens
     * attrIdsGroupJ0.
     */
    public static final int[] attrIdsGroupUpperM = new int[] {
        0x10101a5,
        0x101031f,
        0x7f03002b
    };

    /**
     * Four entries: 0x1010107 at index 0, then three 0x7f03 values.
     */
    public static final int[] attrIdsGroupUpperN = new int[] {
        0x1010107,
        0x7f030084,
        0x7f03008b,
        0x7f03008c
    };

    /**
     * 110 entries: 27 in the 0x0101 range, then 83 in the 0x7f03 range. It matches
     * attrIdsGroupUpperR except that this array lacks 0x10101b5, 0x10101b6 and 0x7f030135 and has
     * 0x7f0303e3 instead.
     */
    public static final int[] attrIdsGroupUpperO = new int[] {
        0x10100c4,
        0x10100d0,
        0x10100dc,
        0x10100f4,
        0x10100f5,
        0x10100f7,
        0x10100f8,
        0x10100f9,
        0x10100fa,
        0x101011f,
        0x1010120,
        0x101013f,
        0x1010140,
        0x101031f,
        0x1010320,
        0x1010321,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103b5,
        0x10103b6,
        0x10103fa,
        0x1010440,
        0x7f03002f,
        0x7f03005e,
        0x7f03005f,
        0x7f030060,
        0x7f03009c,
        0x7f0300f9,
        0x7f0300fa,
        0x7f030158,
        0x7f03019a,
        0x7f03019b,
        0x7f03019c,
        0x7f03019d,
        0x7f03019e,
        0x7f03019f,
        0x7f0301a0,
        0x7f0301a1,
        0x7f0301a2,
        0x7f0301a3,
        0x7f0301a4,
        0x7f0301a5,
        0x7f0301a6,
        0x7f0301a8,
        0x7f0301a9,
        0x7f0301aa,
        0x7f0301ab,
        0x7f0301ac,
        0x7f030220,
        0x7f030221,
        0x7f030222,
        0x7f030223,
        0x7f030224,
        0x7f030225,
        0x7f030226,
        0x7f030227,
        0x7f030228,
        0x7f030229,
        0x7f03022a,
        0x7f03022b,
        0x7f03022c,
        0x7f03022d,
        0x7f03022e,
        0x7f03022f,
        0x7f030230,
        0x7f030231,
        0x7f030232,
        0x7f030233,
        0x7f030234,
        0x7f030235,
        0x7f030236,
        0x7f030237,
        0x7f030238,
        0x7f030239,
        0x7f03023a,
        0x7f03023b,
        0x7f03023c,
        0x7f03023d,
        0x7f03023e,
        0x7f03023f,
        0x7f030240,
        0x7f030241,
        0x7f030242,
        0x7f030243,
        0x7f030244,
        0x7f030245,
        0x7f030246,
        0x7f030247,
        0x7f030248,
        0x7f030249,
        0x7f03024b,
        0x7f03024c,
        0x7f03024d,
        0x7f03024e,
        0x7f03024f,
        0x7f030250,
        0x7f030251,
        0x7f030252,
        0x7f0302b5,
        0x7f0302b6,
        0x7f0302df,
        0x7f0302e6,
        0x7f0303ca,
        0x7f0303cc,
        0x7f0303e3
    };

    /**
     * Ninety-one entries: fourteen 0x0101 values, then seventy-seven 0x7f03 values. Its long run
     * from 0x7f030220 to 0x7f030252 matches the one in attrIdsGroupUpperO.
     */
    public static final int[] attrIdsGroupUpperP = new int[] {
        0x10100c4,
        0x10100d5,
        0x10100d6,
        0x10100d7,
        0x10100d8,
        0x10100d9,
        0x10100dc,
        0x101011f,
        0x1010120,
        0x101013f,
        0x1010140,
        0x10103b3,
        0x10103b4,
        0x1010440,
        0x7f03005e,
        0x7f03005f,
        0x7f030060,
        0x7f03009c,
        0x7f0300f6,
        0x7f0300f9,
        0x7f0300fa,
        0x7f03019a,
        0x7f03019b,
        0x7f03019c,
        0x7f03019d,
        0x7f03019e,
        0x7f03019f,
        0x7f0301a0,
        0x7f0301a1,
        0x7f0301a2,
        0x7f0301a3,
        0x7f0301a4,
        0x7f0301a5,
        0x7f0301a6,
        0x7f0301a8,
        0x7f0301a9,
        0x7f0301aa,
        0x7f0301ab,
        0x7f0301ac,
        0x7f030218,
        0x7f030220,
        0x7f030221,
        0x7f030222,
        0x7f030223,
        0x7f030224,
        0x7f030225,
        0x7f030226,
        0x7f030227,
        0x7f030228,
        0x7f030229,
        0x7f03022a,
        0x7f03022b,
        0x7f03022c,
        0x7f03022d,
        0x7f03022e,
        0x7f03022f,
        0x7f030230,
        0x7f030231,
        0x7f030232,
        0x7f030233,
        0x7f030234,
        0x7f030235,
        0x7f030236,
        0x7f030237,
        0x7f030238,
        0x7f030239,
        0x7f03023a,
        0x7f03023b,
        0x7f03023c,
        0x7f03023d,
        0x7f03023e,
        0x7f03023f,
        0x7f030240,
        0x7f030241,
        0x7f030242,
        0x7f030243,
        0x7f030244,
        0x7f030245,
        0x7f030246,
        0x7f030247,
        0x7f030248,
        0x7f030249,
        0x7f03024b,
        0x7f03024c,
        0x7f03024d,
        0x7f03024e,
        0x7f03024f,
        0x7f030250,
        0x7f030251,
        0x7f030252,
        0x7f030255
    };

    /**
     * Two entries, 0x7f0300fc and 0x7f0302ea.
     */
    public static final int[] attrIdsGroupUpperQ = new int[] {
        0x7f0300fc,
        0x7f0302ea
    };

    /**
     * 112 entries: 29 in the 0x0101 range and 83 in the 0x7f03 range. Because 0x10101b5 and
     * 0x10101b6 come before the 0x101031f run, every entry after them sits two indices later than
     * its counterpart in attrIdsGroupUpperO.
     */
    public static final int[] attrIdsGroupUpperR = new int[] {
        0x10100c4,
        0x10100d0,
        0x10100dc,
        0x10100f4,
        0x10100f5,
        0x10100f7,
        0x10100f8,
        0x10100f9,
        0x10100fa,
        0x101011f,
        0x1010120,
        0x101013f,
        0x1010140,
        0x10101b5,
        0x10101b6,
        0x101031f,
        0x1010320,
        0x1010321,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103b5,
        0x10103b6,
        0x10103fa,
        0x1010440,
        0x7f03002f,
        0x7f03005e,
        0x7f03005f,
        0x7f030060,
        0x7f03009c,
        0x7f0300f9,
        0x7f0300fa,
        0x7f030135,
        0x7f030158,
        0x7f03019a,
        0x7f03019b,
        0x7f03019c,
        0x7f03019d,
        0x7f03019e,
        0x7f03019f,
        0x7f0301a0,
        0x7f0301a1,
        0x7f0301a2,
        0x7f0301a3,
        0x7f0301a4,
        0x7f0301a5,
        0x7f0301a6,
        0x7f0301a8,
        0x7f0301a9,
        0x7f0301aa,
        0x7f0301ab,
        0x7f0301ac,
        0x7f030220,
        0x7f030221,
        0x7f030222,
        0x7f030223,
        0x7f030224,
        0x7f030225,
        0x7f030226,
        0x7f030227,
        0x7f030228,
        0x7f030229,
        0x7f03022a,
        0x7f03022b,
        0x7f03022c,
        0x7f03022d,
        0x7f03022e,
        0x7f03022f,
        0x7f030230,
        0x7f030231,
        0x7f030232,
        0x7f030233,
        0x7f030234,
        0x7f030235,
        0x7f030236,
        0x7f030237,
        0x7f030238,
        0x7f030239,
        0x7f03023a,
        0x7f03023b,
        0x7f03023c,
        0x7f03023d,
        0x7f03023e,
        0x7f03023f,
        0x7f030240,
        0x7f030241,
        0x7f030242,
        0x7f030243,
        0x7f030244,
        0x7f030245,
        0x7f030246,
        0x7f030247,
        0x7f030248,
        0x7f030249,
        0x7f03024b,
        0x7f03024c,
        0x7f03024d,
        0x7f03024e,
        0x7f03024f,
        0x7f030250,
        0x7f030251,
        0x7f030252,
        0x7f0302b5,
        0x7f0302b6,
        0x7f0302df,
        0x7f0302e6,
        0x7f0303ca,
        0x7f0303cc
    };

    /**
     * Two entries, 0x7f03020d and 0x7f030343.
     */
    public static final int[] attrIdsGroupUpperS = new int[] {
        0x7f03020d,
        0x7f030343
    };

    /**
     * Seven entries. It opens with 0x10100b3, the only value of attrIdsGroupB, followed by six
     * 0x7f03 values.
     */
    public static final int[] attrIdsGroupUpperT = new int[] {
        0x10100b3,
        0x7f03021b,
        0x7f03021c,
        0x7f03021d,
        0x7f03024a,
        0x7f030253,
        0x7f030254
    };

    /**
     * Nine entries. 0x7f030045 is followed by the adjacent run 0x7f030123 to 0x7f030128, then
     * 0x7f03012a and 0x7f03012b.
     */
    public static final int[] attrIdsGroupUpperU = new int[] {
        0x7f030045,
        0x7f030123,
        0x7f030124,
        0x7f030125,
        0x7f030126,
        0x7f030127,
        0x7f030128,
        0x7f03012a,
        0x7f03012b
    };

    /**
     * Nineteen adjacent values, so index i holds 0x7f030142 + i. For example, index 18 gives
     * 0x7f030142 + 18 = 0x7f030154.
     */
    public static final int[] attrIdsGroupUpperV = new int[] {
        0x7f030142,
        0x7f030143,
        0x7f030144,
        0x7f030145,
        0x7f030146,
        0x7f030147,
        0x7f030148,
        0x7f030149,
        0x7f03014a,
        0x7f03014b,
        0x7f03014c,
        0x7f03014d,
        0x7f03014e,
        0x7f03014f,
        0x7f030150,
        0x7f030151,
        0x7f030152,
        0x7f030153,
        0x7f030154
    };

    /**
     * Eight entries, all in the 0x7f03 range, from 0x7f030043 to 0x7f030397.
     */
    public static final int[] attrIdsGroupUpperW = new int[] {
        0x7f030043,
        0x7f030044,
        0x7f03005d,
        0x7f0300de,
        0x7f03015d,
        0x7f0301c3,
        0x7f030331,
        0x7f030397
    };

    /**
     * Six entries, all in the 0x7f03 range. 0x7f030169 at index 1 is a value shared by many arrays
     * here.
     */
    public static final int[] attrIdsGroupUpperX = new int[] {
        0x7f0300da,
        0x7f030169,
        0x7f030187,
        0x7f0301d1,
        0x7f030323,
        0x7f030327
    };

    /**
     * Two adjacent values. The first, 0x7f030061, is also the only entry of attrIdsGroupA0.
     */
    public static final int[] attrIdsGroupUpperY = new int[] {
        0x7f030061,
        0x7f030062
    };

    /**
     * Seventeen entries: 0x101000e at index 0, then sixteen 0x7f03 values. The pair 0x7f030319 and
     * 0x7f03031c sits at indices 13 and 14.
     */
    public static final int[] attrIdsGroupUpperZ = new int[] {
        0x101000e,
        0x7f030058,
        0x7f030059,
        0x7f03006c,
        0x7f030169,
        0x7f030175,
        0x7f03018f,
        0x7f030190,
        0x7f0301d1,
        0x7f0301db,
        0x7f030293,
        0x7f0302f4,
        0x7f030305,
        0x7f030319,
        0x7f03031c,
        0x7f030323,
        0x7f0303dc
    };

    /**
     * One entry, 0x7f030061.
     */
    public static final int[] attrIdsGroupA0 = new int[] {
        0x7f030061
    };

    /**
     * Two entries, 0x7f030204 and 0x7f03025c.
     */
    public static final int[] attrIdsGroupB0 = new int[] {
        0x7f030204,
        0x7f03025c
    };

    /**
     * Seven adjacent values, so index i holds 0x7f0301af + i, ending with 0x7f0301b5 at index 6.
     */
    public static final int[] attrIdsGroupC0 = new int[] {
        0x7f0301af,
        0x7f0301b0,
        0x7f0301b1,
        0x7f0301b2,
        0x7f0301b3,
        0x7f0301b4,
        0x7f0301b5
    };

    /**
     * Ten entries: five 0x0101 values, then five 0x7f03 values starting with 0x7f0301ad at index
     * 5.
     */
    public static final int[] attrIdsGroupD0 = new int[] {
        0x1010532,
        0x1010533,
        0x101053f,
        0x101056f,
        0x1010570,
        0x7f0301ad,
        0x7f0301b6,
        0x7f0301b7,
        0x7f0301b8,
        0x7f0303d1
    };

    /**
     * Three entries: two 0x0101 values, then 0x7f0301ba at index 2.
     */
    public static final int[] attrIdsGroupE0 = new int[] {
        0x1010109,
        0x1010200,
        0x7f0301ba
    };

    /**
     * Three entries, all in the 0x0101 range. attrIdsGroupG0 holds the same list without the
     * middle value 0x10100d0.
     */
    public static final int[] attrIdsGroupF0 = new int[] {
        0x1010003,
        0x10100d0,
        0x10100d1
    };

    /**
     * Two entries, the outer values of attrIdsGroupF0. Here 0x10100d1 is at index 1, while in
     * attrIdsGroupF0 it is at index 2.
     */
    public static final int[] attrIdsGroupG0 = new int[] {
        0x1010003,
        0x10100d1
    };

    /**
     * Five entries, all in the 0x7f03 range, from 0x7f030083 to 0x7f0303db.
     */
    public static final int[] attrIdsGroupH0 = new int[] {
        0x7f030083,
        0x7f030114,
        0x7f0301c5,
        0x7f0302f3,
        0x7f0303db
    };

    /**
     * Twelve entries, all in the 0x0101 range, ending with the adjacent run 0x1010510 to
     * 0x1010513.
     */
    public static final int[] attrIdsGroupI0 = new int[] {
        0x101019d,
        0x101019e,
        0x10101a1,
        0x10101a2,
        0x10101a3,
        0x10101a4,
        0x1010201,
        0x101020b,
        0x1010510,
        0x1010511,
        0x1010512,
        0x1010513
    };

    /**
     * Two entries. 0x10101a5 is also the first entry of attrIdsGroupUpperM.
     */
    public static final int[] attrIdsGroupJ0 = new int[] {
        0x10101a5,
        0x1010514
    };

    /**
     * Nine entries, all in the 0x7f03 range. It includes the adjacent run 0x7f030306 to 0x7f030308
     * at indices 5 to 7.
     */
    public static final int[] attrIdsGroupK0 = new int[] {
        0x7f03002d,
        0x7f03007d,
        0x7f03010c,
        0x7f030120,
        0x7f0302ce,
        0x7f030306,
        0x7f030307,
        0x7f030308,
        0x7f0303e5
    };

    /**
     * Four entries that also appear, in the same order, at indices 12 to 15 of attrIdsGroupX.
     */
    public static final int[] attrIdsGroupL0 = new int[] {
        0x7f0302d0,
        0x7f0302d2,
        0x7f0302d3,
        0x7f0302d6
    };

    /**
     * Eighteen entries. Indices 1 to 11 hold exactly the eleven values of attrIdsGroupUpperK1. The
     * last six values, 0x7f030122 to 0x7f0303cc, also follow the 0x0101 part in attrIdsGroupN0 and
     * attrIdsGroupS0.
     */
    public static final int[] attrIdsGroupM0 = new int[] {
        0x101031f,
        0x1010320,
        0x1010321,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103fa,
        0x1010440,
        0x7f030122,
        0x7f0301c0,
        0x7f0302b5,
        0x7f0302b7,
        0x7f0303ca,
        0x7f0303cc
    };

    /**
     * Twenty entries. The first sixteen equal those of attrIdsGroupS0. The last four differ: this
     * array ends with 0x7f0303e7 to 0x7f0303ea, while attrIdsGroupS0 ends with 0x7f0303e6 to
     * 0x7f0303e9.
     */
    public static final int[] attrIdsGroupN0 = new int[] {
        0x101031f,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103fa,
        0x1010440,
        0x7f030122,
        0x7f0301c0,
        0x7f0302b5,
        0x7f0302b7,
        0x7f0303ca,
        0x7f0303cc,
        0x7f0303e7,
        0x7f0303e8,
        0x7f0303e9,
        0x7f0303ea
    };

    /**
     * Zero-length array, so its length is 0 and any index read throws
     * ArrayIndexOutOfBoundsException. It is a distinct object from the other empty fields.
     */
    public static final int[] attrIdsEmpty0 = new int[] {
    
    };

    /**
     * Zero-length array, distinct by reference from attrIdsEmpty, attrIdsEmpty0 and attrIdsEmpty2.
     */
    public static final int[] attrIdsEmpty1 = new int[] {
    
    };

    /**
     * Zero-length array, distinct by reference from the other three empty fields.
     */
    public static final int[] attrIdsEmpty2 = new int[] {
    
    };

    /**
     * Twelve entries, all in the 0x7f03 range. It includes the adjacent run 0x7f0302e1 to
     * 0x7f0302e4 at indices 6 to 9.
     */
    public static final int[] attrIdsGroupR0 = new int[] {
        0x7f030122,
        0x7f030158,
        0x7f0301c0,
        0x7f03020b,
        0x7f0302b7,
        0x7f0302df,
        0x7f0302e1,
        0x7f0302e2,
        0x7f0302e3,
        0x7f0302e4,
        0x7f03032b,
        0x7f0303ca
    };

    /**
     * Twenty entries. The first sixteen match attrIdsGroupN0. It ends with the adjacent run
     * 0x7f0303e6 to 0x7f0303e9 at indices 16 to 19.
     */
    public static final int[] attrIdsGroupS0 = new int[] {
        0x101031f,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103fa,
        0x1010440,
        0x7f030122,
        0x7f0301c0,
        0x7f0302b5,
        0x7f0302b7,
        0x7f0303ca,
        0x7f0303cc,
        0x7f0303e6,
        0x7f0303e7,
        0x7f0303e8,
        0x7f0303e9
    };

    /**
     * Ten entries, all in the 0x7f03 range. It starts with 0x7f0301c0 and ends with the adjacent
     * run 0x7f0303ce to 0x7f0303d0.
     */
    public static final int[] attrIdsGroupT0 = new int[] {
        0x7f0301c0,
        0x7f0302b7,
        0x7f0302b8,
        0x7f0302b9,
        0x7f0302c7,
        0x7f0302c9,
        0x7f0302ca,
        0x7f0303ce,
        0x7f0303cf,
        0x7f0303d0
    };

    /**
     * Sixty-eight entries: nine 0x0101 values, then fifty-nine 0x7f03 values. It shares most of
     * the 0x7f030220 to 0x7f030252 run found in attrIdsGroupUpperO.
     */
    public static final int[] attrIdsGroupU0 = new int[] {
        0x10100c4,
        0x10100f4,
        0x10100f5,
        0x10100f7,
        0x10100f8,
        0x10100f9,
        0x10100fa,
        0x10103b5,
        0x10103b6,
        0x7f03005e,
        0x7f03005f,
        0x7f030060,
        0x7f03009c,
        0x7f0300f9,
        0x7f0300fa,
        0x7f030220,
        0x7f030221,
        0x7f030222,
        0x7f030223,
        0x7f030224,
        0x7f030225,
        0x7f030226,
        0x7f030227,
        0x7f030228,
        0x7f030229,
        0x7f03022a,
        0x7f03022b,
        0x7f03022c,
        0x7f03022d,
        0x7f03022e,
        0x7f03022f,
        0x7f030230,
        0x7f030231,
        0x7f030232,
        0x7f030233,
        0x7f030234,
        0x7f030235,
        0x7f030236,
        0x7f030237,
        0x7f030238,
        0x7f030239,
        0x7f03023a,
        0x7f03023b,
        0x7f03023c,
        0x7f03023d,
        0x7f03023e,
        0x7f030240,
        0x7f030241,
        0x7f030242,
        0x7f030243,
        0x7f030244,
        0x7f030245,
        0x7f030246,
        0x7f030247,
        0x7f030248,
        0x7f030249,
        0x7f03024b,
        0x7f03024c,
        0x7f03024d,
        0x7f03024e,
        0x7f03024f,
        0x7f030250,
        0x7f030251,
        0x7f030252,
        0x7f030292,
        0x7f030296,
        0x7f03029a,
        0x7f03029f
    };

    /**
     * Nine entries: five 0x0101 values, including the adjacent run 0x1010126 to 0x1010128, then
     * four 0x7f03 values.
     */
    public static final int[] attrIdsGroupV0 = new int[] {
        0x10100af,
        0x10100c4,
        0x1010126,
        0x1010127,
        0x1010128,
        0x7f03013d,
        0x7f03013f,
        0x7f030297,
        0x7f030322
    };

    /**
     * Four entries, all in the 0x0101 range, opening with 0x10100b3 like attrIdsGroupB.
     */
    public static final int[] attrIdsGroupW0 = new int[] {
        0x10100b3,
        0x10100f4,
        0x10100f5,
        0x1010181
    };

    /**
     * Two entries, 0x7f0301e8 and 0x7f0301ec.
     */
    public static final int[] attrIdsGroupX0 = new int[] {
        0x7f0301e8,
        0x7f0301ec
    };

    /**
     * Two adjacent values, 0x10102ac and 0x10102ad.
     */
    public static final int[] attrIdsGroupY0 = new int[] {
        0x10102ac,
        0x10102ad
    };

    /**
     * Three entries, 0x7f0300bb followed by the adjacent pair 0x7f0301e5 and 0x7f0301e6.
     */
    public static final int[] attrIdsGroupZ0 = new int[] {
        0x7f0300bb,
        0x7f0301e5,
        0x7f0301e6
    };

    /**
     * Twenty-four entries, all in the 0x7f03 range. Indices 14 to 21 hold the adjacent run
     * 0x7f0303d3 to 0x7f0303da.
     */
    public static final int[] attrIdsGroupUpperA0 = new int[] {
        0x7f03002e,
        0x7f03008d,
        0x7f03008e,
        0x7f03008f,
        0x7f030090,
        0x7f030091,
        0x7f030092,
        0x7f030093,
        0x7f030213,
        0x7f030214,
        0x7f030215,
        0x7f030216,
        0x7f03026d,
        0x7f030270,
        0x7f0303d3,
        0x7f0303d4,
        0x7f0303d5,
        0x7f0303d6,
        0x7f0303d7,
        0x7f0303d8,
        0x7f0303d9,
        0x7f0303da,
        0x7f0303de,
        0x7f0303f8
    };

    /**
     * Four adjacent values, so index i holds 0x7f030051 + i.
     */
    public static final int[] attrIdsGroupUpperB0 = new int[] {
        0x7f030051,
        0x7f030052,
        0x7f030053,
        0x7f030054
    };

    /**
     * Five adjacent values, so index i holds 0x7f030272 + i, ending with 0x7f030276 at index 4.
     */
    public static final int[] attrIdsGroupUpperC0 = new int[] {
        0x7f030272,
        0x7f030273,
        0x7f030274,
        0x7f030275,
        0x7f030276
    };

    /**
     * One entry, 0x1010220, which also appears at index 2 of attrIdsGroupN1.
     */
    public static final int[] attrIdsGroupUpperD0 = new int[] {
        0x1010220
    };

    /**
     * Twenty-one entries: six 0x0101 values, then fifteen 0x7f03 values. Indices 1 to 4 hold
     * 0x10101b7 to 0x10101ba, the same four values that open attrIdsGroupUpperH0.
     */
    public static final int[] attrIdsGroupUpperE0 = new int[] {
        0x10100d4,
        0x10101b7,
        0x10101b8,
        0x10101b9,
        0x10101ba,
        0x10101e5,
        0x7f030058,
        0x7f030059,
        0x7f030114,
        0x7f030169,
        0x7f0301dc,
        0x7f0301de,
        0x7f0301df,
        0x7f0301e0,
        0x7f0301e2,
        0x7f0301e3,
        0x7f030305,
        0x7f030319,
        0x7f03031c,
        0x7f030346,
        0x7f030347
    };

    /**
     * Three entries. The last two, 0x7f030317 and 0x7f03032a, also occur in attrIdsGroupUpperD.
     */
    public static final int[] attrIdsGroupUpperF0 = new int[] {
        0x7f03009e,
        0x7f030317,
        0x7f03032a
    };

    /**
     * Ten entries: 0x101020d at index 0, then nine 0x7f03 values ending with the adjacent run
     * 0x7f0303f5 to 0x7f0303f7.
     */
    public static final int[] attrIdsGroupUpperG0 = new int[] {
        0x101020d,
        0x7f03012c,
        0x7f03012d,
        0x7f03012e,
        0x7f03012f,
        0x7f0302c4,
        0x7f0302fb,
        0x7f0303f5,
        0x7f0303f6,
        0x7f0303f7
    };

    /**
     * Ten entries: the four adjacent 0x0101 values 0x10101b7 to 0x10101ba, then six 0x7f03 values.
     */
    public static final int[] attrIdsGroupUpperH0 = new int[] {
        0x10101b7,
        0x10101b8,
        0x10101b9,
        0x10101ba,
        0x7f0301f4,
        0x7f0301fd,
        0x7f0301fe,
        0x7f030205,
        0x7f030206,
        0x7f03020a
    };

    /**
     * Twelve entries: 0x10101e5 at index 0, then eleven 0x7f03 values ending with 0x7f030346 and
     * 0x7f030347.
     */
    public static final int[] attrIdsGroupUpperI0 = new int[] {
        0x10101e5,
        0x7f030097,
        0x7f0300a0,
        0x7f0300a2,
        0x7f0300a3,
        0x7f0300a4,
        0x7f030305,
        0x7f030319,
        0x7f03031c,
        0x7f030340,
        0x7f030346,
        0x7f030347
    };

    /**
     * Two entries, identical to attrIdsGroupUpperK0 but held in a separate array object.
     */
    public static final int[] attrIdsGroupUpperJ0 = new int[] {
        0x7f03008b,
        0x7f0303dd
    };

    /**
     * Two entries, identical in value and order to attrIdsGroupUpperJ0. The second, 0x7f0303dd, is
     * also the only entry of attrIdsGroupUpperA1.
     */
    public static final int[] attrIdsGroupUpperK0 = new int[] {
        0x7f03008b,
        0x7f0303dd
    };

    /**
     * Two entries, 0x7f030319 and 0x7f03031c. This pair also appears, adjacent and in this order,
     * in attrIdsGroupX, attrIdsGroupB1 and attrIdsGroupP1, among others.
     */
    public static final int[] attrIdsGroupUpperL0 = new int[] {
        0x7f030319,
        0x7f03031c
    };

    /**
     * Three entries. It differs from attrIdsGroupUpperN0 only at index 0, where it holds 0x10104b6
     * instead of 0x1010034.
     */
    public static final int[] attrIdsGroupUpperM0 = new int[] {
        0x10104b6,
        0x101057f,
        0x7f03025b
    };

    /**
     * Three entries. It shares 0x101057f and 0x7f03025b, at indices 1 and 2, with
     * attrIdsGroupUpperM0.
     */
    public static final int[] attrIdsGroupUpperN0 = new int[] {
        0x1010034,
        0x101057f,
        0x7f03025b
    };

    /**
     * Two entries, 0x7f0300ce and 0x7f03020c.
     */
    public static final int[] attrIdsGroupUpperO0 = new int[] {
        0x7f0300ce,
        0x7f03020c
    };

    /**
     * Three entries, all in the 0x7f03 range, from 0x7f0302be to 0x7f0303aa.
     */
    public static final int[] attrIdsGroupUpperP0 = new int[] {
        0x7f0302be,
        0x7f03034b,
        0x7f0303aa
    };

    /**
     * Six entries, all in the 0x0101 range. Five of them also appear in attrIdsGroupUpperR0, but
     * 0x10101e0 does not.
     */
    public static final int[] attrIdsGroupUpperQ0 = new int[] {
        0x101000e,
        0x10100d0,
        0x1010194,
        0x10101de,
        0x10101df,
        0x10101e0
    };

    /**
     * Twenty-three entries: thirteen 0x0101 values, then ten 0x7f03 values starting with
     * 0x7f03000d at index 13.
     */
    public static final int[] attrIdsGroupUpperR0 = new int[] {
        0x1010002,
        0x101000e,
        0x10100d0,
        0x1010106,
        0x1010194,
        0x10101de,
        0x10101df,
        0x10101e1,
        0x10101e2,
        0x10101e3,
        0x10101e4,
        0x10101e5,
        0x101026f,
        0x7f03000d,
        0x7f030021,
        0x7f030023,
        0x7f03002c,
        0x7f0300fd,
        0x7f0301e2,
        0x7f0301e3,
        0x7f0302c6,
        0x7f030320,
        0x7f0303bc
    };

    /**
     * Nine entries: 0x10100ae, then the six adjacent values 0x101012c to 0x1010131, then two
     * 0x7f03 values at indices 7 and 8.
     */
    public static final int[] attrIdsGroupUpperS0 = new int[] {
        0x10100ae,
        0x101012c,
        0x101012d,
        0x101012e,
        0x101012f,
        0x1010130,
        0x1010131,
        0x7f0302f2,
        0x7f030348
    };

    /**
     * Six adjacent values, so index i holds 0x7f0302a0 + i, ending with 0x7f0302a5 at index 5.
     */
    public static final int[] attrIdsGroupUpperT0 = new int[] {
        0x7f0302a0,
        0x7f0302a1,
        0x7f0302a2,
        0x7f0302a3,
        0x7f0302a4,
        0x7f0302a5
    };

    /**
     * Six entries, all in the 0x7f03 range, from 0x7f03002f to 0x7f0303ca.
     */
    public static final int[] attrIdsGroupUpperU0 = new int[] {
        0x7f03002f,
        0x7f030158,
        0x7f0302b4,
        0x7f0302b6,
        0x7f0302df,
        0x7f0303ca
    };

    /**
     * Two entries, 0x7f0302c8 and 0x7f0302cb.
     */
    public static final int[] attrIdsGroupUpperV0 = new int[] {
        0x7f0302c8,
        0x7f0302cb
    };

    /**
     * Six entries, all in the 0x7f03 range, from 0x7f030032 to 0x7f030324.
     */
    public static final int[] attrIdsGroupUpperW0 = new int[] {
        0x7f030032,
        0x7f030121,
        0x7f030218,
        0x7f0302a6,
        0x7f0302b5,
        0x7f030324
    };

    /**
     * Two entries. The second, 0x7f030219, also appears in attrIdsGroupUpperL1.
     */
    public static final int[] attrIdsGroupUpperX0 = new int[] {
        0x7f030130,
        0x7f030219
    };

    /**
     * Three adjacent values, 0x7f030373 to 0x7f030375.
     */
    public static final int[] attrIdsGroupUpperY0 = new int[] {
        0x7f030373,
        0x7f030374,
        0x7f030375
    };

    /**
     * Eleven entries, all in the 0x7f03 range, from 0x7f030058 to 0x7f030298. It includes the
     * adjacent run 0x7f030208 to 0x7f03020a.
     */
    public static final int[] attrIdsGroupUpperZ0 = new int[] {
        0x7f030058,
        0x7f030169,
        0x7f0301f3,
        0x7f0301f8,
        0x7f0301f9,
        0x7f0301fc,
        0x7f030208,
        0x7f030209,
        0x7f03020a,
        0x7f030210,
        0x7f030298
    };

    /**
     * Two entries, 0x7f0301ca and 0x7f030299. Both also appear in attrIdsGroupB1, and the second
     * also in attrIdsGroupUpperZ0.
     */
    public static final int[] attrIdsGroupA1 = new int[] {
        0x7f0301ca,
        0x7f030299
    };

    /**
     * Twenty-three entries: three 0x0101 values, then twenty 0x7f03 values ending with the pair
     * 0x7f030319 and 0x7f03031c at indices 21 and 22.
     */
    public static final int[] attrIdsGroupB1 = new int[] {
        0x10100d4,
        0x10100dd,
        0x101011f,
        0x7f030169,
        0x7f0301ca,
        0x7f0301f3,
        0x7f0301f5,
        0x7f0301f7,
        0x7f0301f8,
        0x7f0301f9,
        0x7f0301fa,
        0x7f0301fd,
        0x7f0301fe,
        0x7f0301ff,
        0x7f030200,
        0x7f030201,
        0x7f030202,
        0x7f030203,
        0x7f030207,
        0x7f03020a,
        0x7f030298,
        0x7f030319,
        0x7f03031c
    };

    /**
     * Two entries, 0x7f0300cb and 0x7f030372.
     */
    public static final int[] attrIdsGroupC1 = new int[] {
        0x7f0300cb,
        0x7f030372
    };

    /**
     * Twelve entries, all in the 0x7f03 range. It starts with the adjacent run 0x7f030155 to
     * 0x7f030157 and ends with 0x7f0303bd to 0x7f0303bf.
     */
    public static final int[] attrIdsGroupD1 = new int[] {
        0x7f030155,
        0x7f030156,
        0x7f030157,
        0x7f03025a,
        0x7f03028e,
        0x7f030295,
        0x7f0302ba,
        0x7f0302c2,
        0x7f0302cc,
        0x7f0303bd,
        0x7f0303be,
        0x7f0303bf
    };

    /**
     * Three entries: two 0x0101 values, then 0x7f0302cd at index 2.
     */
    public static final int[] attrIdsGroupE1 = new int[] {
        0x1010176,
        0x10102c9,
        0x7f0302cd
    };

    /**
     * One entry, 0x7f03033d.
     */
    public static final int[] attrIdsGroupF1 = new int[] {
        0x7f03033d
    };

    /**
     * Five entries: two 0x0101 values, then three 0x7f03 values ending with 0x7f0303e3.
     */
    public static final int[] attrIdsGroupG1 = new int[] {
        0x10100dc,
        0x101031f,
        0x7f03023f,
        0x7f0302b5,
        0x7f0303e3
    };

    /**
     * One entry, 0x7f030289, also the middle entry of attrIdsGroupUpperI.
     */
    public static final int[] attrIdsGroupH1 = new int[] {
        0x7f030289
    };

    /**
     * Two entries, 0x7f03029d and 0x7f0303df.
     */
    public static final int[] attrIdsGroupI1 = new int[] {
        0x7f03029d,
        0x7f0303df
    };

    /**
     * Two entries, 0x7f0302cf and 0x7f0302d5.
     */
    public static final int[] attrIdsGroupJ1 = new int[] {
        0x7f0302cf,
        0x7f0302d5
    };

    /**
     * Twelve entries: three 0x0101 values, then nine 0x7f03 values including the adjacent run
     * 0x7f030191 to 0x7f030195.
     */
    public static final int[] attrIdsGroupK1 = new int[] {
        0x10100c4,
        0x10100eb,
        0x10100f1,
        0x7f030191,
        0x7f030192,
        0x7f030193,
        0x7f030194,
        0x7f030195,
        0x7f03021a,
        0x7f030304,
        0x7f030330,
        0x7f030336
    };

    /**
     * One entry, 0x7f0301f0.
     */
    public static final int[] attrIdsGroupL1 = new int[] {
        0x7f0301f0
    };

    /**
     * One entry, 0x7f030068.
     */
    public static final int[] attrIdsGroupM1 = new int[] {
        0x7f030068
    };

    /**
     * Seventeen entries: four 0x0101 values, then thirteen 0x7f03 values from 0x7f0300d0 to
     * 0x7f0303e4.
     */
    public static final int[] attrIdsGroupN1 = new int[] {
        0x10100da,
        0x101011f,
        0x1010220,
        0x1010264,
        0x7f0300d0,
        0x7f0300f5,
        0x7f030131,
        0x7f0301c6,
        0x7f0301e4,
        0x7f030217,
        0x7f0302f7,
        0x7f0302f8,
        0x7f03030d,
        0x7f03030e,
        0x7f030349,
        0x7f030352,
        0x7f0303e4
    };

    /**
     * Ten entries: the adjacent run 0x7f03010f to 0x7f030113, then 0x7f030115 to 0x7f030119. The
     * value 0x7f030114 is not included.
     */
    public static final int[] attrIdsGroupO1 = new int[] {
        0x7f03010f,
        0x7f030110,
        0x7f030111,
        0x7f030112,
        0x7f030113,
        0x7f030115,
        0x7f030116,
        0x7f030117,
        0x7f030118,
        0x7f030119
    };

    /**
     * Eleven entries. Indices 0 to 6 hold the adjacent run 0x7f030104 to 0x7f03010a, so index i
     * there equals 0x7f030104 + i.
     */
    public static final int[] attrIdsGroupP1 = new int[] {
        0x7f030104,
        0x7f030105,
        0x7f030106,
        0x7f030107,
        0x7f030108,
        0x7f030109,
        0x7f03010a,
        0x7f030319,
        0x7f03031c,
        0x7f030346,
        0x7f030347
    };

    /**
     * Three entries, 0x7f030088, 0x7f0300f0 and 0x7f030309.
     */
    public static final int[] attrIdsGroupQ1 = new int[] {
        0x7f030088,
        0x7f0300f0,
        0x7f030309
    };

    /**
     * Twenty-two entries: five 0x0101 values, then seventeen 0x7f03 values including the adjacent
     * run 0x7f030398 to 0x7f03039c.
     */
    public static final int[] attrIdsGroupR1 = new int[] {
        0x101000e,
        0x1010024,
        0x1010146,
        0x10102de,
        0x10102df,
        0x7f0301c8,
        0x7f0301c9,
        0x7f03020e,
        0x7f03020f,
        0x7f030398,
        0x7f030399,
        0x7f03039a,
        0x7f03039b,
        0x7f03039c,
        0x7f0303a0,
        0x7f0303a1,
        0x7f0303a2,
        0x7f0303a6,
        0x7f0303c1,
        0x7f0303c2,
        0x7f0303c3,
        0x7f0303c5
    };

    /**
     * Three adjacent values, 0x7f03032d to 0x7f03032f.
     */
    public static final int[] attrIdsGroupS1 = new int[] {
        0x7f03032d,
        0x7f03032e,
        0x7f03032f
    };

    /**
     * Eight entries: 0x101011f at index 0, then seven 0x7f03 values ending at 0x7f03028f.
     */
    public static final int[] attrIdsGroupT1 = new int[] {
        0x101011f,
        0x7f030022,
        0x7f030030,
        0x7f030055,
        0x7f030058,
        0x7f030059,
        0x7f030169,
        0x7f03028f
    };

    /**
     * Five entries: four 0x0101 values, then 0x7f0302ed at index 4.
     */
    public static final int[] attrIdsGroupU1 = new int[] {
        0x10100b2,
        0x1010176,
        0x101017b,
        0x1010262,
        0x7f0302ed
    };

    /**
     * Two entries: 0x10100d0, then 0x7f0300fb, which also opens attrIdsGroupUpperM1.
     */
    public static final int[] attrIdsGroupV1 = new int[] {
        0x10100d0,
        0x7f0300fb
    };

    /**
     * Six entries, identical in value and order to attrIdsGroupH but held in a separate array.
     */
    public static final int[] attrIdsGroupW1 = new int[] {
        0x101011c,
        0x1010194,
        0x1010195,
        0x1010196,
        0x101030c,
        0x101030d
    };

    /**
     * One entry, 0x1010199, the value shared with attrIdsGroupI and attrIdsGroupJ.
     */
    public static final int[] attrIdsGroupX1 = new int[] {
        0x1010199
    };

    /**
     * One entry, 0x7f030132.
     */
    public static final int[] attrIdsGroupY1 = new int[] {
        0x7f030132
    };

    /**
     * Fourteen entries: three 0x0101 values, then eleven 0x7f03 values including the adjacent run
     * 0x7f03039d to 0x7f03039f.
     */
    public static final int[] attrIdsGroupZ1 = new int[] {
        0x1010124,
        0x1010125,
        0x1010142,
        0x7f030325,
        0x7f030334,
        0x7f030353,
        0x7f030354,
        0x7f030356,
        0x7f03039d,
        0x7f03039e,
        0x7f03039f,
        0x7f0303c0,
        0x7f0303c7,
        0x7f0303c8
    };

    /**
     * One entry, 0x7f0303dd, the second value of both attrIdsGroupUpperJ0 and attrIdsGroupUpperK0.
     */
    public static final int[] attrIdsGroupUpperA1 = new int[] {
        0x7f0303dd
    };

    /**
     * Three entries, all in the 0x0101 range: 0x1010002, 0x10100f2 and 0x101014f.
     */
    public static final int[] attrIdsGroupUpperB1 = new int[] {
        0x1010002,
        0x10100f2,
        0x101014f
    };

    /**
     * Twenty-six entries: the adjacent run 0x7f030357 to 0x7f03036d, which is 23 values, then
     * 0x7f03036f to 0x7f030371. So index i equals 0x7f030357 + i only for i up to 22.
     */
    public static final int[] attrIdsGroupUpperC1 = new int[] {
        0x7f030357,
        0x7f030358,
        0x7f030359,
        0x7f03035a,
        0x7f03035b,
        0x7f03035c,
        0x7f03035d,
        0x7f03035e,
        0x7f03035f,
        0x7f030360,
        0x7f030361,
        0x7f030362,
        0x7f030363,
        0x7f030364,
        0x7f030365,
        0x7f030366,
        0x7f030367,
        0x7f030368,
        0x7f030369,
        0x7f03036a,
        0x7f03036b,
        0x7f03036c,
        0x7f03036d,
        0x7f03036f,
        0x7f030370,
        0x7f030371
    };

    /**
     * Sixteen entries: twelve 0x0101 values, then four 0x7f03 values from index 12 that also end
     * attrIdsGroupQ.
     */
    public static final int[] attrIdsGroupUpperD1 = new int[] {
        0x1010095,
        0x1010096,
        0x1010097,
        0x1010098,
        0x101009a,
        0x101009b,
        0x1010161,
        0x1010162,
        0x1010163,
        0x1010164,
        0x10103ac,
        0x1010585,
        0x7f0301ae,
        0x7f0301b7,
        0x7f030376,
        0x7f030392
    };

    /**
     * One entry, 0x7f030390.
     */
    public static final int[] attrIdsGroupUpperE1 = new int[] {
        0x7f030390
    };

    /**
     * Sixty-five entries: five 0x0101 values, then sixty 0x7f03 values, so 0x7f030072 sits at
     * index 5 and 0x7f030351 at index 64.
     */
    public static final int[] attrIdsGroupUpperF1 = new int[] {
        0x101000e,
        0x101009a,
        0x101011f,
        0x101013f,
        0x1010150,
        0x7f030072,
        0x7f030073,
        0x7f030074,
        0x7f030075,
        0x7f030076,
        0x7f030077,
        0x7f030078,
        0x7f030079,
        0x7f03007a,
        0x7f03007b,
        0x7f03007c,
        0x7f03011a,
        0x7f03011b,
        0x7f03011c,
        0x7f03011d,
        0x7f03011e,
        0x7f03011f,
        0x7f03016d,
        0x7f03016e,
        0x7f03016f,
        0x7f030170,
        0x7f030171,
        0x7f030172,
        0x7f030176,
        0x7f030177,
        0x7f030178,
        0x7f030179,
        0x7f03017a,
        0x7f03017b,
        0x7f03017c,
        0x7f03017f,
        0x7f0301cc,
        0x7f0301cd,
        0x7f0301ce,
        0x7f0301cf,
        0x7f0301d4,
        0x7f0301d5,
        0x7f0301d6,
        0x7f0301d7,
        0x7f0302da,
        0x7f0302db,
        0x7f0302dc,
        0x7f0302dd,
        0x7f0302de,
        0x7f0302e7,
        0x7f0302e8,
        0x7f0302e9,
        0x7f0302ef,
        0x7f0302f0,
        0x7f0302f1,
        0x7f030319,
        0x7f03031c,
        0x7f030338,
        0x7f030339,
        0x7f03033a,
        0x7f03033b,
        0x7f03033c,
        0x7f03034f,
        0x7f030350,
        0x7f030351
    };

    /**
     * Three entries: 0x1010034, then the adjacent pair 0x7f030173 and 0x7f030174.
     */
    public static final int[] attrIdsGroupUpperG1 = new int[] {
        0x1010034,
        0x7f030173,
        0x7f030174
    };

    /**
     * Three entries, all in the 0x7f03 range, starting at 0x7f030034 rather than the 0x1010034
     * found in several other arrays.
     */
    public static final int[] attrIdsGroupUpperH1 = new int[] {
        0x7f030034,
        0x7f0300bc,
        0x7f030141
    };

    /**
     * Thirty entries: two 0x0101 values, then twenty-eight 0x7f03 values ending with the adjacent
     * run 0x7f0303ad to 0x7f0303b4.
     */
    public static final int[] attrIdsGroupUpperI1 = new int[] {
        0x10100af,
        0x1010140,
        0x7f030085,
        0x7f0300d8,
        0x7f0300d9,
        0x7f0300fe,
        0x7f0300ff,
        0x7f030100,
        0x7f030101,
        0x7f030102,
        0x7f030103,
        0x7f03026e,
        0x7f03026f,
        0x7f030290,
        0x7f030298,
        0x7f0302bc,
        0x7f0302bd,
        0x7f0302ed,
        0x7f03034a,
        0x7f03034c,
        0x7f03034d,
        0x7f0303a9,
        0x7f0303ad,
        0x7f0303ae,
        0x7f0303af,
        0x7f0303b0,
        0x7f0303b1,
        0x7f0303b2,
        0x7f0303b3,
        0x7f0303b4
    };

    /**
     * Seven entries: six 0x0101 values at indices 0 to 5, then a single 0x7f03 value, 0x7f030058,
     * at index 6.
     */
    public static final int[] attrIdsGroupUpperJ1 = new int[] {
        0x1010034,
        0x10100d5,
        0x10100f6,
        0x101013f,
        0x1010140,
        0x101014f,
        0x7f030058
    };

    /**
     * Eleven entries, all in the 0x0101 range. They also appear, in the same order, at indices 1
     * to 11 of attrIdsGroupM0.
     */
    public static final int[] attrIdsGroupUpperK1 = new int[] {
        0x1010320,
        0x1010321,
        0x1010322,
        0x1010323,
        0x1010324,
        0x1010325,
        0x1010326,
        0x1010327,
        0x1010328,
        0x10103fa,
        0x1010440
    };

    /**
     * Eleven entries: 0x10100d0 at index 0, then ten 0x7f03 values ending with 0x7f0303cb.
     */
    public static final int[] attrIdsGroupUpperL1 = new int[] {
        0x10100d0,
        0x7f03004e,
        0x7f0300f7,
        0x7f0300f8,
        0x7f030165,
        0x7f030219,
        0x7f0302b2,
        0x7f0302df,
        0x7f030337,
        0x7f0303c9,
        0x7f0303cb
    };

    /**
     * Five entries: 0x7f0300fb, then the adjacent run 0x7f030300 to 0x7f030303.
     */
    public static final int[] attrIdsGroupUpperM1 = new int[] {
        0x7f0300fb,
        0x7f030300,
        0x7f030301,
        0x7f030302,
        0x7f030303
    };

    /**
     * Five entries. Its first value, 0x1010000, is the smallest value in any array here, and two
     * 0x7f03 values follow from index 2.
     */
    public static final int[] attrIdsGroupUpperN1 = new int[] {
        0x1010000,
        0x10100da,
        0x7f0302d1,
        0x7f0302d4,
        0x7f030395
    };

    /**
     * Three entries: 0x10100d4, then the adjacent pair 0x7f030058 and 0x7f030059.
     */
    public static final int[] attrIdsGroupUpperO1 = new int[] {
        0x10100d4,
        0x7f030058,
        0x7f030059
    };

    /**
     * One entry, 0x10100c4, which is also the first entry of attrIdsGroupUpperO,
     * attrIdsGroupUpperP, attrIdsGroupUpperR, attrIdsGroupU0 and attrIdsGroupK1.
     */
    public static final int[] attrIdsGroupUpperP1 = new int[] {
        0x10100c4
    };

    /**
     * Three entries, all in the 0x0101 range: 0x10100d0, then the adjacent pair 0x10100f2 and
     * 0x10100f3.
     */
    public static final int[] attrIdsGroupUpperQ1 = new int[] {
        0x10100d0,
        0x10100f2,
        0x10100f3
    };
}
