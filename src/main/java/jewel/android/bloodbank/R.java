package jewel.android.bloodbank;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int b=0x7f020000;
        public static final int b1=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int border=0x7f020003;
        public static final int btn_nosel=0x7f020004;
        public static final int btn_selected=0x7f020005;
        public static final int button=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int main=0x7f020009;
        public static final int oval_edittext=0x7f02000a;
        public static final int p=0x7f02000b;
        public static final int p1=0x7f02000c;
        public static final int profile=0x7f02000d;
        public static final int table_bg=0x7f02000e;
    }
    public static final class id {
        public static final int ad=0x7f060000;
        public static final int btnAge_user_profile=0x7f060025;
        public static final int btnBack=0x7f060015;
        public static final int btnBloodG_user_profile=0x7f06001f;
        public static final int btnChangePass=0x7f06002e;
        public static final int btnCity_user_profile=0x7f060027;
        public static final int btnDelAcc_user_profile=0x7f06002f;
        public static final int btnGuest=0x7f06000b;
        public static final int btnLastDate_user_profile=0x7f060029;
        public static final int btnLogin=0x7f06000a;
        public static final int btnMob_user_profile=0x7f060023;
        public static final int btnName_user_profile=0x7f06001d;
        public static final int btnReg=0x7f06000c;
        public static final int btnReg1=0x7f060014;
        public static final int btnSearch=0x7f060003;
        public static final int btnSex_user_profile=0x7f060021;
        public static final int btnUpdate_user_profile=0x7f06002a;
        public static final int etBDate=0x7f060012;
        public static final int etConPass=0x7f06000f;
        public static final int etMobile=0x7f060011;
        public static final int etName=0x7f060010;
        public static final int etPass=0x7f06000e;
        public static final int etPassMain=0x7f060009;
        public static final int etUser=0x7f06000d;
        public static final int etUserMain=0x7f060008;
        public static final int etxtConformPass=0x7f06002d;
        public static final int etxtNewPass=0x7f06002c;
        public static final int etxtPreviousPass=0x7f06002b;
        public static final int etxtSearchByBG=0x7f060001;
        public static final int etxtSearchByCity=0x7f060002;
        public static final int layUserProfile=0x7f06001b;
        public static final int list=0x7f060005;
        public static final int spin=0x7f060013;
        public static final int tName=0x7f060007;
        public static final int tStatus=0x7f060006;
        public static final int txtAge_user_profile=0x7f060024;
        public static final int txtBG_row=0x7f060017;
        public static final int txtBloodG_user_profile=0x7f06001e;
        public static final int txtCity_row=0x7f060019;
        public static final int txtCity_user_profile=0x7f060026;
        public static final int txtLastDate_row=0x7f06001a;
        public static final int txtLastDate_user_profile=0x7f060028;
        public static final int txtMob_row=0x7f060018;
        public static final int txtMob_user_profile=0x7f060022;
        public static final int txtName_row=0x7f060016;
        public static final int txtName_user_profile=0x7f06001c;
        public static final int txtSex_user_profile=0x7f060020;
        public static final int txtTotalMembers=0x7f060004;
    }
    public static final class layout {
        public static final int bloodbank=0x7f030000;
        public static final int main=0x7f030001;
        public static final int reg_activity=0x7f030002;
        public static final int row=0x7f030003;
        public static final int tabs=0x7f030004;
        public static final int user_profile=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
