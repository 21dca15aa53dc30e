package com.dorbevo.jcyfj;

public final class R {

    private R() {
    }

    public static final class xml {
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int file_paths = 2131755010;

        private xml() {
        }
    }

    public static final class string {
        public static int app_name = 2131558402;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Jcyfj = 2131623987;

        private style() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427329;
        public static int ic_launcher_round = 2131427330;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131099737;
        public static int ic_launcher_foreground = 2131099738;
        public static int img_loading_placeholder = 2131099740;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2130968578;
        public static int ic_launcher_background = 2130968589;
        public static int purple_200 = 2130968594;
        public static int purple_500 = 2130968595;
        public static int purple_700 = 2130968596;
        public static int teal_200 = 2130968598;
        public static int teal_700 = 2130968599;
        public static int white = 2130968602;

        private color() {
        }
    }
}
