// Runs each job of the library against a backend and prints the results:
// java -cp target/classes -Djava.library.path=target examples/Example.java BACKEND_URL RESOURCES_DIR URL
import obvilia.*;

public class Example {
    public static void main(String[] args) throws Exception {
        SessionConfig config = new SessionConfig();
        config.setBackendURL(args[0]);
        config.setResourcesDir(args[1]);
        Session s = new Session(config);
        Context ctx = s.newContextWithTimeout(60);
        // Resources are updated before geolocating, because geolocation on a resources directory
        // that was never updated fails.
        s.maybeUpdateResources(ctx);
        System.out.println("geolocate: " + s.geolocate(ctx));
        CheckInConfig checkIn = new CheckInConfig();
        // A fresh URL list is set on the check-in config first, so args[2] is the only URL the
        // check-in asks about.
        checkIn.setWebConnectivity(new CheckInConfigWebConnectivity());
        checkIn.getWebConnectivity().add(args[2]);
        print("check-in", s.checkIn(ctx, checkIn).getWebConnectivity());
        print("URL list", s.fetchURLList(ctx, new URLListConfig()));
        WebConnectivityConfig measure = new WebConnectivityConfig();
        measure.setURL(args[2]);
        String m = s.webConnectivity(ctx, measure).getMeasurement();
        System.out.println("measurement: " + m);
        // The measurement is submitted as returned, and the printed result carries the report ID
        // the backend assigns.
        System.out.println("submitted: " + s.submit(ctx, m));
    }

    static void print(String what, URLListResult list) {
        // Indices are long, and the loop stops at size() because at() past the end gives null.
        for (long i = 0; i < list.size(); i++) System.out.println(what + ": " + list.at(i));
    }
}
