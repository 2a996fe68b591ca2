/*
 * Holds attribute-id arrays and int offsets as shared static constants for styled-attribute
 * lookups. Sixteen arrays alias the build-generated R.styleable arrays, and the rest are created
 * once in the static initializer, which the JVM runs to completion before other threads can use
 * the class. Every array that initializer builds lists its values in strictly ascending order with
 * no repeats, and the same value can sit at different positions in different arrays. The offset
 * constants are compile-time constants that callers copy into their own code, while the arrays are
 * read through the fields at run time. Nothing in the class ties a given offset to a given array.
 */
package com.zalbevia.pico;

/**
 * Styleable attribute id arrays and the indices of single attributes within them.
 */
public final class StyleableIds {
    /**
     * The attribute sets the app's own views read, filled from the attributes declared in
     * res/values/attrs.xml; each lists its attributes in the index order the view reads them.
     */
    public static final int[] ATTR_SET_ARROW = R.styleable.ArrowView;
    /**
     * Each of these fields receives the reference of the generated array, not a copy of it, so an
     * element written through ATTR_SET_CHECKLIST_ITEM is also seen through
     * R.styleable.ChecklistItem, and the other way round; the R.styleable value is read when this
     * class is initialized.
     */
    public static final int[] ATTR_SET_CARD_DISPLAY_ITEM = R.styleable.CardDisplayItem;
    public static final int[] ATTR_SET_CHECKED_LINE_ITEM = R.styleable.CheckedLineItem;
    public static final int[] ATTR_SET_CHECKLIST_ITEM = R.styleable.ChecklistItem;
    /**
     * From here to UnderlineButton the fields take the generated entry's own name instead of the
     * ATTR_SET_ prefix, but they are the same kind of alias; each generated entry is referenced by
     * exactly one field in this class, so renaming a field means updating every reader of that one
     * name.
     */
    public static final int[] CircleButton = R.styleable.CircleButton;
    public static final int[] CircleCard = R.styleable.CircleCard;
    public static final int[] DimensionInputItem = R.styleable.DimensionInputItem;
    public static final int[] DotView = R.styleable.DotView;
    public static final int[] LineItem = R.styleable.LineItem;
    public static final int[] MenuBar = R.styleable.MenuBar;
    public static final int[] PillView = R.styleable.PillView;
    public static final int[] PlanCheckbox = R.styleable.PlanCheckbox;
    public static final int[] PrefixInputItem = R.styleable.PrefixInputItem;
    public static final int[] RoundedLayout = R.styleable.RoundedLayout;
    public static final int[] SearchToolbar = R.styleable.SearchToolbar;
    public static final int[] UnderlineButton = R.styleable.UnderlineButton;

    /**
     * attrs_A is a blank final: it has no initializer here and gets its only assignment in the
     * static block below, and the compiler requires every such field to be assigned exactly once
     * by the end of that block, so dropping or repeating an assignment fails to compile. Being
     * final fixes only the reference; the array's elements can still be changed by any code that
     * holds it.
     */
    public static final int[] attrs_A;
    /**
     * The index_ values are compile-time constants, so the compiler copies each value into every
     * class that uses it; after changing one, every user must be recompiled or it keeps the old
     * number. No code here checks an offset against the length of the array it is used with, and a
     * Java array access past the end throws ArrayIndexOutOfBoundsException, so an offset of 33
     * only works on an array of at least 34 entries.
     */
    public static final int index_A0 = 33;
    /**
     * Several offsets share a value, as index_A1 and index_A2 are both 1, so lookups through these
     * two names read the same slot of whatever array they are applied to.
     */
    public static final int index_A1 = 1;
    public static final int index_A2 = 1;
    public static final int index_A3 = 0;
    public static final int index_A4 = 38;
    public static final int[] attrs_B;
    public static final int index_B0 = 34;
    public static final int index_B1 = 2;
    public static final int index_B3 = 1;
    public static final int index_B4 = 39;
    public static final int[] attrs_C;
    public static final int index_C0 = 35;
    public static final int index_C2 = 0;
    public static final int index_C3 = 2;
    public static final int index_C4 = 40;
    public static final int[] attrs_D;
    public static final int index_D0 = 37;
    public static final int index_D3 = 3;
    public static final int index_D4 = 41;
    public static final int[] attrs_E;
    public static final int index_E0 = 38;
    public static final int index_E2 = 0;
    public static final int index_E3 = 4;
    public static final int index_E4 = 42;
    public static final int[] attrs_F;
    public static final int index_F0 = 39;
    public static final int index_F2 = 1;
    public static final int index_F3 = 5;
    public static final int index_F4 = 45;
    /**
     * Names with no digit after the letter form runs that count up from 0: index_G through index_P
     * hold 0 through 9, index_T through index_Z hold 0 through 6, index_l through index_s hold 0
     * through 7, and index_v and index_w hold 0 and 1.
     */
    public static final int index_G = 0;
    public static final int index_G3 = 6;
    public static final int index_G4 = 46;
    public static final int index_H = 1;
    public static final int index_H0 = 0;
    public static final int index_H2 = 0;
    public static final int index_H3 = 7;
    public static final int index_H4 = 47;
    public static final int index_I = 2;
    public static final int index_I0 = 1;
    public static final int index_I2 = 1;
    public static final int index_I3 = 8;
    public static final int index_I4 = 48;
    public static final int index_J = 3;
    public static final int index_J0 = 2;
    public static final int index_J3 = 9;
    public static final int index_J4 = 49;
    public static final int index_K = 4;
    public static final int index_K0 = 3;
    public static final int index_K1 = 0;
    public static final int index_K2 = 0;
    public static final int index_K3 = 10;
    public static final int index_L = 5;
    public static final int index_L0 = 4;
    public static final int index_L1 = 1;
    public static final int index_L2 = 1;
    public static final int index_L3 = 12;
    public static final int index_L4 = 0;
    public static final int index_M = 6;
    public static final int index_M0 = 5;
    public static final int index_M1 = 2;
    public static final int index_M2 = 2;
    public static final int index_M3 = 14;
    public static final int index_M4 = 1;
    public static final int index_N = 7;
    public static final int index_N1 = 3;
    public static final int index_N4 = 2;
    public static final int index_O = 8;
    public static final int index_O0 = 0;
    public static final int index_O1 = 4;
    public static final int index_O3 = 0;
    public static final int index_P = 9;
    public static final int index_P0 = 1;
    public static final int index_P1 = 5;
    public static final int index_P3 = 1;
    /**
     * Field order in this list has no effect on values: the index constants are fixed at compile
     * time and each attrs_ field is set only inside the static block, so moving a declaration
     * changes nothing at run time.
     */
    public static final int[] attrs_Q;
    public static final int index_Q0 = 2;
    public static final int index_Q1 = 6;
    public static final int index_Q3 = 2;
    public static final int[] attrs_R;
    public static final int index_R0 = 3;
    public static final int index_R1 = 7;
    public static final int index_R3 = 3;
    public static final int[] attrs_S;
    public static final int index_S0 = 4;
    public static final int index_S1 = 8;
    public static final int index_S3 = 4;
    public static final int index_T = 0;
    public static final int index_T0 = 5;
    public static final int index_T1 = 9;
    public static final int index_T3 = 5;
    public static final int index_U = 1;
    public static final int index_U0 = 6;
    public static final int index_U1 = 10;
    public static final int index_U3 = 6;
    public static final int index_V = 2;
    public static final int index_V0 = 7;
    public static final int index_V1 = 11;
    public static final int index_V3 = 7;
    public static final int index_W = 3;
    public static final int index_W0 = 8;
    public static final int index_W1 = 12;
    public static final int index_W3 = 8;
    public static final int index_X = 4;
    public static final int index_X0 = 9;
    public static final int index_X1 = 13;
    public static final int index_X2 = 0;
    public static final int index_X3 = 9;
    public static final int index_Y = 5;
    public static final int index_Y0 = 10;
    public static final int index_Y1 = 14;
    public static final int index_Y3 = 10;
    public static final int index_Z = 6;
    public static final int index_Z0 = 11;
    public static final int index_Z1 = 15;
    public static final int index_Z3 = 11;
    /**
     * attrs_a and attrs_A are different fields because Java names are case-sensitive; attrs_a gets
     * 29 entries and attrs_A gets 21, so mixing the two up by one letter still compiles and
     * silently reads a different array.
     */
    public static final int[] attrs_a;
    public static final int index_a0 = 7;
    public static final int index_a1 = 12;
    public static final int index_a2 = 18;
    public static final int index_a3 = 0;
    public static final int index_a4 = 12;
    public static final int index_b0 = 8;
    public static final int index_b1 = 13;
    public static final int index_b2 = 19;
    public static final int index_b3 = 1;
    public static final int index_b4 = 13;
    public static final int index_c0 = 9;
    public static final int index_c1 = 14;
    public static final int index_c3 = 2;
    public static final int index_c4 = 14;
    public static final int index_d0 = 10;
    public static final int index_d1 = 15;
    public static final int index_d3 = 3;
    public static final int index_d4 = 15;
    public static final int index_e0 = 11;
    public static final int index_e2 = 1;
    public static final int index_e3 = 4;
    public static final int index_e4 = 16;
    public static final int index_f0 = 12;
    public static final int index_f1 = 0;
    public static final int index_f2 = 2;
    public static final int index_f3 = 5;
    public static final int index_f4 = 17;
    public static final int index_g0 = 13;
    public static final int index_g1 = 1;
    public static final int index_g2 = 3;
    public static final int index_g3 = 6;
    public static final int index_g4 = 18;
    public static final int index_h0 = 14;
    public static final int index_h2 = 4;
    public static final int index_h3 = 7;
    public static final int index_h4 = 19;
    public static final int index_i0 = 15;
    public static final int index_i2 = 5;
    public static final int index_i3 = 8;
    public static final int index_i4 = 20;
    public static final int index_j0 = 16;
    public static final int index_j2 = 6;
    public static final int index_j3 = 9;
    public static final int index_j4 = 21;
    public static final int index_k0 = 17;
    public static final int index_k2 = 7;
    public static final int index_k4 = 22;
    /**
     * attrs_b holds a single value, so 0 is the only offset that can be used with it without an
     * exception.
     */
    public static final int[] attrs_b;
    public static final int index_l = 0;
    public static final int index_l0 = 18;
    public static final int index_l2 = 8;
    public static final int index_l4 = 23;
    public static final int index_m = 1;
    public static final int index_m0 = 19;
    public static final int index_m3 = 0;
    public static final int index_m4 = 24;
    /**
     * attrs_c also holds a single value, the same one found at attrs_R[0].
     */
    public static final int[] attrs_c;
    public static final int index_n = 2;
    public static final int index_n0 = 20;
    public static final int index_n2 = 0;
    public static final int index_n3 = 1;
    public static final int index_n4 = 25;
    public static final int index_o = 3;
    public static final int index_o0 = 21;
    public static final int index_o1 = 0;
    public static final int index_o2 = 1;
    public static final int index_o3 = 2;
    public static final int index_o4 = 26;
    /**
     * attrs_d is assigned an array of length zero: a loop over it runs no times and any index into
     * it throws, which differs from a null field, where even reading the length would throw.
     */
    public static final int[] attrs_d;
    public static final int index_p = 4;
    public static final int index_p0 = 22;
    public static final int index_p1 = 1;
    public static final int index_p2 = 2;
    public static final int index_p3 = 3;
    public static final int index_p4 = 27;
    public static final int index_q = 5;
    public static final int index_q0 = 23;
    public static final int index_q2 = 3;
    public static final int index_q3 = 4;
    public static final int index_q4 = 28;
    public static final int index_r = 6;
    public static final int index_r0 = 24;
    public static final int index_r2 = 4;
    public static final int index_r3 = 5;
    public static final int index_r4 = 29;
    public static final int index_s = 7;
    public static final int index_s0 = 25;
    public static final int index_s1 = 0;
    public static final int index_s2 = 5;
    public static final int index_s4 = 30;
    /**
     * attrs_e shares five of its six values with attrs_a, at other positions: attrs_e[3] and
     * attrs_a[13] hold the same value, as do attrs_e[4] and attrs_a[26], while attrs_e[2] appears
     * nowhere in attrs_a.
     */
    public static final int[] attrs_e;
    public static final int index_t0 = 26;
    public static final int index_t2 = 6;
    public static final int index_t4 = 31;
    public static final int index_u0 = 27;
    public static final int index_u1 = 0;
    public static final int index_u2 = 7;
    public static final int index_u4 = 32;
    public static final int index_v = 0;
    public static final int index_v0 = 28;
    public static final int index_v1 = 1;
    public static final int index_v2 = 8;
    public static final int index_v4 = 33;
    public static final int index_w = 1;
    public static final int index_w0 = 29;
    public static final int index_w2 = 9;
    public static final int index_w4 = 34;
    public static final int[] attrs_f;
    public static final int index_x0 = 30;
    public static final int index_x4 = 35;
    public static final int[] attrs_g;
    public static final int index_y0 = 31;
    public static final int index_y4 = 36;
    public static final int[] attrs_h;
    public static final int index_z0 = 32;
    public static final int index_z1 = 0;
    public static final int index_z2 = 0;
    public static final int index_z4 = 37;
    /**
     * From here on each declaration is a blank-final array with no offsets declared beside it.
     * Equal contents do not make two fields the same object: attrs_h and attrs_t3 hold the same
     * six values, yet == between them is false while Arrays.equals returns true.
     */
    public static final int[] attrs_i;
    public static final int[] attrs_j;
    public static final int[] attrs_k;
    public static final int[] attrs_t;
    public static final int[] attrs_u;
    public static final int[] attrs_x;
    public static final int[] attrs_y;
    public static final int[] attrs_z;
    public static final int[] attrs_G0;
    public static final int[] attrs_N0;
    public static final int[] attrs_e1;
    public static final int[] attrs_h1;
    public static final int[] attrs_i1;
    public static final int[] attrs_j1;
    public static final int[] attrs_k1;
    public static final int[] attrs_l1;
    public static final int[] attrs_m1;
    public static final int[] attrs_n1;
    public static final int[] attrs_q1;
    public static final int[] attrs_r1;
    public static final int[] attrs_t1;
    public static final int[] attrs_w1;
    public static final int[] attrs_x1;
    public static final int[] attrs_y1;
    public static final int[] attrs_C1;
    public static final int[] attrs_D1;
    public static final int[] attrs_E1;
    public static final int[] attrs_F1;
    public static final int[] attrs_G1;
    public static final int[] attrs_H1;
    public static final int[] attrs_I1;
    public static final int[] attrs_J1;
    public static final int[] attrs_c2;
    public static final int[] attrs_d2;
    public static final int[] attrs_m2;
    public static final int[] attrs_x2;
    public static final int[] attrs_y2;
    public static final int[] attrs_B2;
    public static final int[] attrs_D2;
    public static final int[] attrs_G2;
    public static final int[] attrs_J2;
    public static final int[] attrs_N2;
    public static final int[] attrs_O2;
    public static final int[] attrs_P2;
    public static final int[] attrs_Q2;
    public static final int[] attrs_R2;
    public static final int[] attrs_S2;
    public static final int[] attrs_T2;
    public static final int[] attrs_U2;
    public static final int[] attrs_V2;
    public static final int[] attrs_W2;
    public static final int[] attrs_Y2;
    public static final int[] attrs_Z2;
    public static final int[] attrs_k3;
    public static final int[] attrs_l3;
    public static final int[] attrs_s3;
    public static final int[] attrs_t3;
    public static final int[] attrs_u3;
    public static final int[] attrs_v3;
    public static final int[] attrs_w3;
    public static final int[] attrs_x3;
    public static final int[] attrs_y3;
    public static final int[] attrs_z3;
    public static final int[] attrs_N3;
    public static final int[] attrs_K4;
    public static final int[] attrs_O4;
    public static final int[] attrs_P4;
    public static final int[] attrs_Q4;
    public static final int[] attrs_R4;
    public static final int[] attrs_S4;

    static {
        // attrs_a is built in a local array and the field is assigned only after all 29 slots,
        // positions 0 to 28, are written; since the JVM makes other threads wait until this whole
        // static block finishes, no reader elsewhere sees a partly filled array.
        int[] iArr = new int[29];
        iArr[0] = 2130903093;
        iArr[1] = 2130903100;
        iArr[2] = 2130903101;
        iArr[3] = 2130903264;
        iArr[4] = 2130903265;
        iArr[5] = 2130903266;
        iArr[6] = 2130903267;
        iArr[7] = 2130903268;
        iArr[8] = 2130903269;
        iArr[9] = 2130903295;
        iArr[10] = 2130903306;
        iArr[11] = 2130903307;
        iArr[12] = 2130903329;
        iArr[13] = 2130903392;
        iArr[14] = 2130903398;
        iArr[15] = 2130903404;
        iArr[16] = 2130903405;
        iArr[17] = 2130903407;
        iArr[18] = 2130903419;
        iArr[19] = 2130903432;
        iArr[20] = 2130903552;
        iArr[21] = 2130903614;
        iArr[22] = 2130903635;
        iArr[23] = 2130903647;
        iArr[24] = 2130903648;
        iArr[25] = 2130903721;
        iArr[26] = 2130903724;
        iArr[27] = 2130903797;
        iArr[28] = 2130903807;
        attrs_a = iArr;
        attrs_b = new int[]{16842931};
        attrs_c = new int[]{16843071};
        // The zero-length array is still a real object, so attrs_d is never null after this line.
        attrs_d = new int[0];
        // attrs_e is assigned first and filled after; slots of a new int array start at 0, so any
        // read placed between this line and the writes below would see zeros.
        attrs_e = new int[6];
        attrs_e[0] = 2130903093;
        attrs_e[1] = 2130903100;
        attrs_e[2] = 2130903230;
        attrs_e[3] = 2130903392;
        attrs_e[4] = 2130903724;
        // attrs_e gets exactly six writes, covering slots 0 to 5 of the length fixed above; a
        // seventh write would throw during class initialization, which fails the class with
        // ExceptionInInitializerError and makes every later use of it throw NoClassDefFoundError.
        attrs_e[5] = 2130903807;
        // From here the arrays use initializer lists, so each length equals the number of listed
        // values. Inserting a new value at its sorted position keeps the ascending order every
        // list in this block follows, but it moves every later value up by one position, so an
        // offset that pointed past that spot then reaches the next value instead.
        attrs_f = new int[]{2130903348, 2130903420};
        // Because each list is ascending, the smaller values always come first: here 16842994
        // leads and the seven larger values follow, and every mixed list below has the same split.
        attrs_g = new int[]{16842994, 2130903143, 2130903144, 2130903541, 2130903542, 2130903611, 2130903687, 2130903691};
        attrs_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrs_i = new int[]{16842960, 16843161};
        attrs_j = new int[]{16843161, 16843849, 16843850, 16843851};
        attrs_k = new int[]{16842964, 16843919, 16844096, 2130903329, 2130903349, 2130903523, 2130903524, 2130903715};
        attrs_t = new int[]{2130903709, 2130903710, 2130903712, 2130903713};
        attrs_u = new int[]{2130903520, 2130903521};
        attrs_x = new int[]{16843033, 2130903701, 2130903795, 2130903796};
        attrs_y = new int[]{16843074, 2130903792, 2130903793, 2130903794};
        attrs_z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Four values of attrs_A also appear in attrs_z3: 2130903376, 2130903385, 2130903757 and
        // 2130903784 sit at positions 15, 16, 19 and 20 here but at 12, 13, 14 and 15 in attrs_z3,
        // so an offset for one array cannot be reused for the other.
        attrs_A = new int[]{16842804, 2130903088, 2130903089, 2130903090, 2130903091, 2130903092, 2130903314, 2130903315, 2130903316, 2130903317, 2130903319, 2130903320, 2130903321, 2130903322, 2130903373, 2130903376, 2130903385, 2130903450, 2130903525, 2130903757, 2130903784};
        // attrs_B is the longest list in the block; one insertion or removal near its start shifts
        // the position of every value after it, so every offset used with attrs_B for a later
        // value would have to move by the same amount.
        attrs_B = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903087, 2130903121, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903146, 2130903147, 2130903176, 2130903190, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903249, 2130903250, 2130903257, 2130903276, 2130903301, 2130903302, 2130903303, 2130903308, 2130903310, 2130903324, 2130903325, 2130903326, 2130903327, 2130903328, 2130903404, 2130903418, 2130903537, 2130903538, 2130903539, 2130903540, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903623, 2130903624, 2130903625, 2130903634, 2130903636, 2130903651, 2130903653, 2130903654, 2130903655, 2130903671, 2130903672, 2130903673, 2130903674, 2130903698, 2130903699, 2130903728, 2130903768, 2130903770, 2130903771, 2130903772, 2130903774, 2130903775, 2130903776, 2130903777, 2130903780, 2130903781, 2130903809, 2130903810, 2130903811, 2130903812, 2130903825, 2130903827, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836};
        attrs_C = new int[]{2130903094, 2130903104, 2130903106, 2130903588, 2130903616};
        // The value 2130903329 is at position 1 here, at position 3 in attrs_k and at position 12
        // in attrs_a, a worked case of one value having a different offset in each array that
        // holds it.
        attrs_D = new int[]{2130903102, 2130903329, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903399};
        attrs_E = new int[]{2130903102, 2130903329, 2130903424, 2130903427, 2130903429, 2130903430, 2130903433, 2130903445, 2130903446, 2130903447, 2130903449, 2130903607};
        attrs_F = new int[]{16843840, 2130903102, 2130903112, 2130903113, 2130903114, 2130903115, 2130903117, 2130903118, 2130903119, 2130903675, 2130903678};
        attrs_Q = new int[]{2130903079};
        attrs_R = new int[]{16843071, 16843072, 2130903151, 2130903153, 2130903155, 2130903160, 2130903161, 2130903166, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274};
        attrs_S = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903179, 2130903180, 2130903182, 2130903194, 2130903195, 2130903196, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903209, 2130903210, 2130903211, 2130903213, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903341, 2130903397, 2130903408, 2130903412, 2130903658, 2130903675, 2130903678, 2130903685, 2130903782, 2130903785};
        attrs_G0 = new int[]{2130903178, 2130903205, 2130903206, 2130903207, 2130903692, 2130903693};
        attrs_N0 = new int[]{2130903233, 2130903234, 2130903275, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903662, 2130903664, 2130903716, 2130903797, 2130903798, 2130903808};
        attrs_e1 = new int[]{2130903457, 2130903458};
        attrs_h1 = new int[]{16843173, 16843551, 2130903080};
        attrs_i1 = new int[]{16843015, 2130903141, 2130903148, 2130903149};
        attrs_j1 = new int[]{2130903448, 2130903714};
        attrs_k1 = new int[]{16842931, 2130903453, 2130903454, 2130903456, 2130903500, 2130903510, 2130903511};
        attrs_l1 = new int[]{2130903084, 2130903085, 2130903107, 2130903235, 2130903318, 2130903389, 2130903697, 2130903788};
        attrs_m1 = new int[]{2130903329, 2130903357, 2130903397, 2130903685, 2130903688};
        attrs_n1 = new int[]{2130903110, 2130903111};
        attrs_q1 = new int[]{2130903102, 2130903103, 2130903120, 2130903329, 2130903341, 2130903366, 2130903367, 2130903397, 2130903406, 2130903589, 2130903646, 2130903658, 2130903675, 2130903678, 2130903685, 2130903823};
        attrs_r1 = new int[]{2130903110};
        attrs_t1 = new int[]{2130903441, 2130903536};
        attrs_w1 = new int[]{2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383};
        attrs_x1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903375, 2130903384, 2130903385, 2130903386, 2130903817};
        attrs_y1 = new int[]{16843017, 16843264, 2130903387};
        attrs_C1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrs_D1 = new int[]{16843173, 16844052};
        attrs_E1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903307, 2130903309, 2130903590, 2130903684};
        attrs_F1 = new int[]{16842931, 16842996, 16842997, 16843137};
        attrs_G1 = new int[]{16843436, 16843437};
        attrs_H1 = new int[]{2130903095, 2130903096, 2130903097, 2130903098};
        attrs_I1 = new int[]{2130903566, 2130903567, 2130903568, 2130903569, 2130903570};
        attrs_J1 = new int[]{16843191, 16843192, 16843193, 16843194, 16843237, 2130903102, 2130903103, 2130903283, 2130903329, 2130903407, 2130903409, 2130903410, 2130903411, 2130903413, 2130903414, 2130903658, 2130903675, 2130903678, 2130903717, 2130903718};
        attrs_c2 = new int[]{2130903177, 2130903693};
        attrs_d2 = new int[]{16843277, 2130903296, 2130903297, 2130903298, 2130903299, 2130903652, 2130903837, 2130903838, 2130903839};
        attrs_m2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903425, 2130903434, 2130903435, 2130903442, 2130903443, 2130903447};
        attrs_x2 = new int[]{16843237, 2130903156, 2130903179, 2130903181, 2130903658, 2130903675, 2130903678, 2130903711, 2130903717, 2130903718};
        attrs_y2 = new int[]{2130903148, 2130903824};
        // attrs_B2, attrs_w3 and the last slot of attrs_y2 hold the same value 2130903824, and
        // attrs_B2 and attrs_w3 remain two separate array objects.
        attrs_B2 = new int[]{2130903824};
        // attrs_D2 holds only the pair 2130903675 and 2130903678, which also appears in attrs_F,
        // attrs_S, attrs_q1, attrs_J1, attrs_x2 and attrs_N3, each time at a different pair of
        // positions.
        attrs_D2 = new int[]{2130903675, 2130903678};
        attrs_G2 = new int[]{16844159, 2130903525};
        attrs_J2 = new int[]{16842804, 16844159, 2130903525};
        attrs_N2 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        attrs_O2 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903081, 2130903263, 2130903413, 2130903414, 2130903617, 2130903683, 2130903813};
        attrs_P2 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903645, 2130903719};
        attrs_Q2 = new int[]{16842964, 16842973, 16843039, 2130903329, 2130903391, 2130903424, 2130903426, 2130903428, 2130903429, 2130903430, 2130903431, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903444, 2130903447, 2130903607};
        attrs_R2 = new int[]{16843126, 16843465, 2130903618};
        attrs_S2 = new int[]{2130903708};
        attrs_T2 = new int[]{2130903619, 2130903622};
        attrs_U2 = new int[]{16842948, 16842987, 16842993, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130903452, 2130903657, 2130903696, 2130903702};
        attrs_V2 = new int[]{2130903421};
        attrs_W2 = new int[]{2130903116};
        attrs_Y2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903223, 2130903258, 2130903300, 2130903390, 2130903415, 2130903451, 2130903649, 2130903650, 2130903665, 2130903666, 2130903720, 2130903725, 2130903826};
        attrs_Z2 = new int[]{2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903284, 2130903285, 2130903286, 2130903287, 2130903288};
        attrs_k3 = new int[]{2130903694, 2130903695};
        attrs_l3 = new int[]{16843039, 2130903072, 2130903082, 2130903099, 2130903329, 2130903586};
        attrs_s3 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903635};
        // attrs_t3 repeats the six values of attrs_h in the same order, but the two lists are
        // written separately, so editing one does not change the other.
        attrs_t3 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // attrs_u3 holds one value, which is also the first entry of attrs_j and the second of
        // attrs_i.
        attrs_u3 = new int[]{16843161};
        attrs_v3 = new int[]{16843044, 16843045, 16843074, 2130903686, 2130903700, 2130903726, 2130903727, 2130903729, 2130903789, 2130903790, 2130903791, 2130903814, 2130903815, 2130903816};
        attrs_w3 = new int[]{2130903824};
        attrs_x3 = new int[]{16842754, 16842994, 16843087};
        // attrs_y3 has 25 entries that rise by one each step except for a single skip from
        // 2130903751 to 2130903753, so position k holds 2130903730 + k for k from 0 to 21 and
        // 2130903731 + k for k from 22 to 24.
        attrs_y3 = new int[]{2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903753, 2130903754, 2130903755};
        attrs_z3 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903376, 2130903385, 2130903757, 2130903784};
        // attrs_N3 has 50 entries, mostly in short runs of consecutive values, so a value's
        // position here can only be found by counting through the list.
        attrs_N3 = new int[]{16842906, 16843088, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903289, 2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903347, 2130903393, 2130903394, 2130903395, 2130903396, 2130903400, 2130903401, 2130903402, 2130903403, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903675, 2130903678, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707};
        attrs_K4 = new int[]{16842804, 2130903339, 2130903340};
        // Values 2130903264 to 2130903269 sit at positions 5 to 10 here but at 3 to 8 in attrs_a,
        // a shift of 2 caused by the two smaller values that open this list.
        attrs_O4 = new int[]{16842927, 16843072, 2130903142, 2130903231, 2130903232, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903552, 2130903553, 2130903587, 2130903607, 2130903612, 2130903613, 2130903635, 2130903721, 2130903722, 2130903723, 2130903797, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806};
        attrs_P4 = new int[]{16842752, 16842970, 2130903620, 2130903621, 2130903786};
        attrs_Q4 = new int[]{16842964, 2130903102, 2130903103};
        attrs_R4 = new int[]{16842948};
        // attrs_S4 is the last array assigned; when this line completes, the static block ends and
        // the compiler has already ensured that every blank-final field received its single value.
        attrs_S4 = new int[]{16842960, 16842994, 16842995};
    }
}
