package com.mivolix.warranty;

public final class R {

    public static final class anim {
        public static int warning_pulse = 2130772012;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorButtonText = 2131034161;
        public static int colorCardBackground = 2131034162;
        public static int colorDivider = 2131034163;
        public static int colorError = 2131034164;
        public static int colorHeaderBackground = 2131034165;
        public static int colorHintText = 2131034166;
        public static int colorPrimary = 2131034167;
        public static int colorPrimaryDark = 2131034168;
        public static int colorSuccess = 2131034169;
        public static int colorSurface = 2131034170;
        public static int error_light = 2131034226;
        public static int purple_200 = 2131034892;
        public static int purple_500 = 2131034893;
        public static int purple_700 = 2131034894;
        public static int success_light = 2131034901;
        public static int teal_200 = 2131034908;
        public static int teal_700 = 2131034909;
        public static int white = 2131034914;
        public static int winca_blue = 2131034915;
        public static int winca_light_blue = 2131034916;
        public static int winca_orange = 2131034917;

        private color() {
        }
    }

    public static final class drawable {
        public static int background_card = 2131165306;
        public static int bgwincatube = 2131165307;
        public static int blue_gradient_background = 2131165308;
        public static int button_background = 2131165317;
        public static int card_gradient_background = 2131165318;
        public static int circle_background = 2131165319;
        public static int circle_outline = 2131165320;
        public static int custom_button_background = 2131165342;
        public static int gradient_shadow_bottom = 2131165350;
        public static int ic_car = 2131165358;
        public static int ic_check = 2131165359;
        public static int ic_content_copy = 2131165362;
        public static int ic_done = 2131165363;
        public static int ic_key = 2131165364;
        public static int ic_launcher_background = 2131165366;
        public static int ic_launcher_background_winca = 2131165367;
        public static int ic_launcher_foreground = 2131165368;
        public static int ic_license_key = 2131165369;
        public static int ic_no_internet = 2131165377;
        public static int ic_security = 2131165379;
        public static int ic_warranty = 2131165380;
        public static int icon_winca_warranty = 2131165382;
        public static int loading_spinner = 2131165383;
        public static int lock_background = 2131165384;
        public static int lock_circle_background = 2131165385;
        public static int progress_white_blue = 2131165458;
        public static int qr_winca = 2131165459;
        public static int ripple_effect = 2131165460;
        public static int success_green_gradient = 2131165461;
        public static int success_header_gradient = 2131165462;
        public static int table_background = 2131165463;
        public static int table_cell_data = 2131165464;
        public static int table_cell_header = 2131165465;
        public static int winca_logo = 2131165469;

        private drawable() {
        }
    }

    public static final class dimen {
        public static int button_height = 2131099730;
        public static int button_height_large = 2131099731;
        public static int button_min_width = 2131099732;
        public static int button_padding_horizontal = 2131099733;
        public static int button_padding_vertical = 2131099734;
        public static int button_text_primary = 2131099735;
        public static int button_text_secondary = 2131099736;
        public static int button_text_small = 2131099737;
        public static int card_corner_radius = 2131099738;
        public static int card_elevation = 2131099739;
        public static int dialog_instruction_text = 2131099800;
        public static int header_height = 2131099806;
        public static int input_height = 2131099814;
        public static int spacing_large = 2131100449;
        public static int spacing_medium = 2131100450;
        public static int spacing_small = 2131100451;
        public static int spacing_tiny = 2131100452;
        public static int spacing_xlarge = 2131100453;
        public static int text_body = 2131100461;
        public static int text_caption = 2131100462;
        public static int text_subtitle = 2131100463;
        public static int text_title = 2131100464;

        private dimen() {
        }
    }

    public static final class id {
        public static int activationCardView = 2131230786;
        public static int btnActivate = 2131230812;
        public static int btnCloseQrDialog = 2131230813;
        public static int btnCopyLink = 2131230814;
        public static int btnExit = 2131230815;
        public static int btnOpenWifiSettings = 2131230816;
        public static int btnRetry = 2131230817;
        public static int closeButton = 2131230835;
        public static int contactButtonsContainer = 2131230841;
        public static int contactTitleTextView = 2131230842;
        public static int contentTextView = 2131230846;
        public static int copyButton = 2131230849;
        public static int dialogQrImageView = 2131230868;
        public static int dimBackground = 2131230870;
        public static int divider = 2131230877;
        public static int emailBox = 2131230892;
        public static int errorTextView = 2131230898;
        public static int headerBackground = 2131230925;
        public static int headerLayout = 2131230926;
        public static int iconContainer = 2131230936;
        public static int imageNoInternet = 2131230943;
        public static int inputEditText = 2131230946;
        public static int inputHintTextView = 2131230947;
        public static int inputTextInputLayout = 2131230948;
        public static int licenseCardContainer = 2131230962;
        public static int licenseCardView = 2131230963;
        public static int licenseIcon = 2131230964;
        public static int licenseInfoTextView = 2131230965;
        public static int licenseKeyEditText = 2131230966;
        public static int licenseKeyTextView = 2131230967;
        public static int licenseLabel = 2131230968;
        public static int licenseTextView = 2131230969;
        public static int loadingIndicator = 2131230976;
        public static int loading_spinner = 2131230977;
        public static int lockIconContainer = 2131230978;
        public static int logo = 2131230979;
        public static int lookupButton = 2131230980;
        public static int lookupTypeRadioGroup = 2131230981;
        public static int mainCard = 2131230983;
        public static int mainCardView = 2131230984;
        public static int messageTextView = 2131231010;
        public static int noteText = 2131231055;
        public static int phoneBox = 2131231088;
        public static int phoneCard = 2131231089;
        public static int phoneRadioButton = 2131231090;
        public static int plateCard = 2131231092;
        public static int plateRadioButton = 2131231093;
        public static int productNameTextView = 2131231098;
        public static int progressBar = 2131231099;
        public static int progressBarNoInternet = 2131231100;
        public static int qrCodeImageView = 2131231103;
        public static int reasonTextView = 2131231106;
        public static int resultCardView = 2131231109;
        public static int resultContentLayout = 2131231110;
        public static int resultHeaderLayout = 2131231111;
        public static int resultIconImageView = 2131231112;
        public static int resultSection = 2131231113;
        public static int resultTextView = 2131231114;
        public static int resultTitleTextView = 2131231115;
        public static int serialCard = 2131231146;
        public static int serialRadioButton = 2131231147;
        public static int statusText = 2131231177;
        public static int successIcon = 2131231182;
        public static int successIconContainer = 2131231183;
        public static int successTitleTextView = 2131231184;
        public static int textDescription = 2131231201;
        public static int textInputCode1 = 2131231203;
        public static int textInputCode2 = 2131231204;
        public static int textInputCode3 = 2131231205;
        public static int textInputLayout1 = 2131231206;
        public static int textInputLayout2 = 2131231207;
        public static int textInputLayout3 = 2131231208;
        public static int textNoInternet = 2131231209;
        public static int textViewDescription = 2131231214;
        public static int textViewError = 2131231215;
        public static int textViewTitle = 2131231216;
        public static int textViewUpdateInfo = 2131231217;
        public static int textViewWarrantyInfo = 2131231218;
        public static int titleTextView = 2131231231;
        public static int titleUnderline = 2131231232;
        public static int updateCardView = 2131231250;
        public static int warningCardView = 2131231259;
        public static int warrantyTable = 2131231260;
        public static int websiteBox = 2131231261;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_activated = 2131427356;
        public static int activity_blocked = 2131427357;
        public static int activity_launcher_settings = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_no_internet = 2131427360;
        public static int activity_settings = 2131427361;
        public static int activity_splash = 2131427362;
        public static int activity_warranty_lookup = 2131427363;
        public static int dialog_activation_success = 2131427380;
        public static int dialog_license_activation = 2131427381;
        public static int dialog_qr_code = 2131427382;
        public static int dialog_success = 2131427383;
        public static int dialog_update_progress = 2131427384;
        public static int empty_layout = 2131427385;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int ic_launcher_round_winca = 2131558402;
        public static int ic_launcher_winca = 2131558403;

        private mipmap() {
        }
    }

    public static final class string {
        public static int activate_btn = 2131755035;
        public static int activate_button = 2131755036;
        public static int activation_error = 2131755037;
        public static int activation_message = 2131755038;
        public static int activation_success = 2131755039;
        public static int activation_success_message = 2131755040;
        public static int activation_success_title = 2131755041;
        public static int app_name = 2131755043;
        public static int back_button = 2131755045;
        public static int cancel_button = 2131755059;
        public static int close_app = 2131755064;
        public static int contact_support_message = 2131755085;
        public static int continue_btn = 2131755086;
        public static int continue_using = 2131755087;
        public static int device_admin_description = 2131755090;
        public static int device_admin_label = 2131755091;
        public static int device_blocked_message = 2131755092;
        public static int device_blocked_title = 2131755093;
        public static int enter_search_info = 2131755095;
        public static int error_message = 2131755098;
        public static int exit_app = 2131755099;
        public static int format_info = 2131755104;
        public static int invalid_license = 2131755109;
        public static int invalid_phone_format = 2131755110;
        public static int invalid_plate_format = 2131755111;
        public static int invalid_serial_format = 2131755112;
        public static int license_hint = 2131755114;
        public static int license_key_hint = 2131755115;
        public static int lookup_button = 2131755116;
        public static int lookup_by_phone = 2131755117;
        public static int lookup_by_plate = 2131755118;
        public static int lookup_by_serial = 2131755119;
        public static int lookup_error = 2131755120;
        public static int lookup_result = 2131755121;
        public static int network_error = 2131755280;
        public static int no_warranty_found = 2131755281;
        public static int phone_input_hint = 2131755288;
        public static int phone_lookup_hint = 2131755289;
        public static int plate_input_hint = 2131755290;
        public static int plate_lookup_hint = 2131755291;
        public static int please_enter_search_term = 2131755292;
        public static int select_lookup_type = 2131755299;
        public static int serial_input_hint = 2131755301;
        public static int serial_lookup_hint = 2131755302;
        public static int warranty_activation = 2131755314;
        public static int warranty_activation_message = 2131755315;
        public static int warranty_activation_title = 2131755316;
        public static int warranty_found_title = 2131755317;
        public static int warranty_icon = 2131755318;
        public static int warranty_info = 2131755319;
        public static int warranty_lookup_title = 2131755320;
        public static int warranty_not_found_title = 2131755321;
        public static int winca_logo = 2131755322;

        private string() {
        }
    }

    public static final class style {
        public static int MaterialAlertDialog_App = 2131820846;
        public static int MaterialAlertDialog_App_Body_Text = 2131820847;
        public static int MaterialAlertDialog_App_Title_Text = 2131820848;
        public static int ShapeAppearance_App_MediumComponent = 2131820900;
        public static int ThemeOverlay_App_MaterialAlertDialog = 2131821192;
        public static int Theme_AppCompat_Transparent = 2131821105;
        public static int Theme_DialogActivity = 2131821112;
        public static int Theme_Transparent = 2131821190;
        public static int Theme_WincaWarranty = 2131821191;
        public static int Widget_App_Button = 2131821307;
        public static int WincaButton = 2131821685;
        public static int WincaButton_Dialog = 2131821686;
        public static int WincaButton_Primary = 2131821687;
        public static int WincaButton_Secondary = 2131821688;
        public static int WincaButton_Text = 2131821689;
        public static int WincaCard = 2131821690;
        public static int WincaTextView = 2131821691;
        public static int WincaTextView_Description = 2131821692;
        public static int WincaTextView_Footer = 2131821693;
        public static int WincaTextView_Title = 2131821694;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int device_admin = 2131951618;
        public static int network_security_config = 2131951619;
        public static int provider_paths = 2131951620;

        private xml() {
        }
    }

    private R() {
    }
}
