package belsavia.war_parper;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int lev01=0x7f040000;
        public static final int lev02=0x7f040001;
        public static final int lev03=0x7f040002;
        public static final int lev04=0x7f040003;
        public static final int lev05=0x7f040004;
        public static final int lev06=0x7f040005;
        public static final int lev07=0x7f040006;
        public static final int lev08=0x7f040007;
        public static final int lev09=0x7f040008;
        public static final int lev10=0x7f040009;
        public static final int lev11=0x7f04000a;
        public static final int lev12=0x7f04000b;
        public static final int lev13=0x7f04000c;
        public static final int lev14=0x7f04000d;
        public static final int lev15=0x7f04000e;
        public static final int lev16=0x7f04000f;
        public static final int lev17=0x7f040010;
        public static final int lev18=0x7f040011;
        public static final int lev19=0x7f040012;
        public static final int lev20=0x7f040013;
        public static final int lev21=0x7f040014;
        public static final int m01=0x7f040015;
        public static final int m02=0x7f040016;
        public static final int m03=0x7f040017;
        public static final int m04=0x7f040018;
        public static final int m05=0x7f040019;
        public static final int m06=0x7f04001a;
        public static final int m07=0x7f04001b;
        public static final int m08=0x7f04001c;
        public static final int m09=0x7f04001d;
        public static final int m10=0x7f04001e;
        public static final int m11=0x7f04001f;
        public static final int m12=0x7f040020;
        public static final int m13=0x7f040021;
        public static final int m14=0x7f040022;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
