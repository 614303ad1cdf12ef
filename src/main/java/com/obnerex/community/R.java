package com.obnerex.community;

public final class R {
  private R() {}

  public static final class string {
    public static final int biometric_enroll_cancel = 0x7f110022;
    public static final int biometric_logout = 0x7f110023;
    public static final int biometric_ok = 0x7f110024;
    public static final int biometric_open_browser = 0x7f110025;
    public static final int bridge_loading = 0x7f110027;
    public static final int community_request_failed_error = 0x7f11003f;
    public static final int community_request_failed_error_code = 0x7f110040;
    public static final int confirm_biometrics = 0x7f110041;
    public static final int confirm_biometrics_title = 0x7f110042;
    public static final int confirm_fingerprint = 0x7f110043;
    public static final int contactImportError = 0x7f110044;
    public static final int contactImportOk = 0x7f110045;
    public static final int contacts_cancel = 0x7f110046;
    public static final int contacts_error = 0x7f110047;
    public static final int contacts_offline = 0x7f110048;
    public static final int contacts_ok = 0x7f110049;
    public static final int contacts_success = 0x7f11004a;
    public static final int courtesy = 0x7f11004b;
    public static final int create_screen_lock = 0x7f11004c;
    public static final int downloadStarted = 0x7f11004d;
    public static final int download_log_in_message = 0x7f11004e;
    public static final int download_log_in_proceed = 0x7f11004f;
    public static final int duplicatesDetected = 0x7f110050;
    public static final int enroll_biometrics = 0x7f110051;
    public static final int fingerprint_failed = 0x7f110057;
    public static final int fingerprint_success = 0x7f110058;
    public static final int fingerprint_unavailable = 0x7f110059;
    public static final int importingContacts = 0x7f11005c;
    public static final int lastNameRequired = 0x7f11005d;
    public static final int max_attempts_exceeded = 0x7f110067;
    public static final int no_apps_can_open_link = 0x7f11008c;
    public static final int no_fingerprint_hardware = 0x7f11008d;
    public static final int no_fingerprints_enrolled = 0x7f11008e;
    public static final int no_screen_lock = 0x7f11008f;
    public static final int open_settings = 0x7f110094;
    public static final int permissionNotGranted = 0x7f11009a;
    public static final int playground_advanced_options = 0x7f11009b;
    public static final int playground_community_login_url_hint = 0x7f11009c;
    public static final int playground_community_url_hint = 0x7f11009d;
    public static final int playground_continue = 0x7f11009e;
    public static final int playground_eula_agree = 0x7f11009f;
    public static final int playground_invalid_url_empty_url = 0x7f1100a0;
    public static final int playground_invalid_url_invalid_url = 0x7f1100a1;
    public static final int playground_invalid_url_no_https = 0x7f1100a2;
    public static final int playground_invalid_url_no_slash_s = 0x7f1100a3;
    public static final int playground_selector_title = 0x7f1100a4;
    public static final int retry_biometrics = 0x7f1100a6;
    public static final int sandbox_available = 0x7f1100a7;
    public static final int sandbox_dismiss = 0x7f1100a8;
    public static final int sandbox_log_in = 0x7f1100a9;
    public static final int select_community = 0x7f1100ac;
    public static final int send_event_logs = 0x7f1100ad;
    public static final int splash_device_offline = 0x7f110111;
    public static final int splash_loading_label = 0x7f110112;
    public static final int splash_please_retry_label = 0x7f110113;
    public static final int splash_retry_button_title = 0x7f110114;
    public static final int splash_still_loading_label = 0x7f110115;
    public static final int touch_sensor = 0x7f110117;
    public static final int try_again_later = 0x7f110118;
    public static final int unlock_with_biometrics = 0x7f110119;
    public static final int use_passcode = 0x7f11011a;
    public static final int ux_check_community_loaded = 0x7f11011b;
    public static final int ux_check_recover_go_back = 0x7f11011c;
    public static final int ux_check_recover_retry = 0x7f11011d;
    public static final int ux_problem_api_access_disabled = 0x7f11011e;
    public static final int ux_problem_community_not_loaded = 0x7f11011f;
    public static final int ux_problem_playground_community_not_loaded = 0x7f110120;
    public static final int webkit_version = 0x7f110121;

    private string() {}
  }
}
