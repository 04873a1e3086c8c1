package goo.lib.iap;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int llIAPRoot = 2131231027;
    }

    public static final class layout {
        private layout() {
        }

        public static final int act_iap = 2131361827;
    }

    public static final class string {
        private string() {
        }

        public static final int NoBillingServiceText = 2131492923;
        public static final int ParseInventoryFailText = 2131492928;
        public static final int PurchaseFailText = 2131492932;
        public static final int QueryPurchaseFailText = 2131492937;
        public static final int base64EncodedPublicKey = 2131493020;
        public static final int test_mode = 2131493070;
    }

    public static final class raw {
        private raw() {
        }

        public static final int store_items = 2131427353;
    }

    public static final class style {
        private style() {
        }

        public static final int TransparentActivity = 2131558692;
    }
}
