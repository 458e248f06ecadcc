package unnamed;

/** Registers the device with the app's push server; only GCMIntentService's field names it. */
public class ServerRegistrar {
}
