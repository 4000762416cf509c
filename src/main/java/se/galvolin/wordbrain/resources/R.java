package se.galvolin.wordbrain.resources;

public final class R {
  private R() {}

  public static final class string {
    public static final int default_web_client_id = 0x7f0b0053;
    public static final int firebase_database_url = 0x7f0b0055;
    public static final int gcm_defaultSenderId = 0x7f0b0057;
    public static final int google_api_key = 0x7f0b0058;
    public static final int google_app_id = 0x7f0b0059;
    public static final int google_crash_reporting_api_key = 0x7f0b005a;
    public static final int google_storage_bucket = 0x7f0b005b;

    private string() {}
  }

  public static final class drawable {
    public static final int notification_icon = 0x7f06008c;
    private drawable() {}
  }

  public static final class color {
    public static final int ic_launcher_background = 0x7f040058;
    private color() {}
  }
}
