/*
 * Built through LocationRequestBuilder, whose context, priority, interval, mode and callback the
 * provider reads each time it starts. start registers this object with each enabled provider and
 * first replays that provider's last known fix; stop unregisters it. The locationManager field
 * doubles as the started flag, so repeated starts are ignored, and a stop followed by a start
 * registers again.
 */
package in.gov.almerel.smartvillage.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Location fixes for the screens that tag uploaded files with a position. Added to a lifecycle, it
 * asks the platform's LocationManager for updates while the owner is started and stops them when it
 * stops; every fix goes to the builder's callback as latitude and longitude.
 */
public class CustomLocationProvider implements LifecycleEventObserver, LocationListener {

    /** Receives every fix. */
    public interface LocationCallback {
        void onLocationChanged(double latitude, double longitude);
    }

    /**
     * The same builder object, so changes to its public fields after build show up on the next
     * start.
     */
    private final LocationRequestBuilder request;
    /**
     * Non-null from a start that got the service until stop; while it is set, start returns at
     * once.
     */
    private LocationManager locationManager;

    /**
     * Private: instances come only from LocationRequestBuilder.build.
     */
    private CustomLocationProvider(LocationRequestBuilder request) {
        this.request = request;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // An ON_START after a stop registers again, because stop cleared locationManager.
        if (event == Lifecycle.Event.ON_START) {
            start();
        } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
            // Also runs on ON_DESTROY; stop does nothing when already stopped.
            stop();
        }
    }

    // Without the location permission nothing is asked for and no fix arrives.
    @SuppressLint("MissingPermission")
    private void start() {
        if (locationManager != null || ContextCompat.checkSelfPermission(request.context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) request.context.getSystemService(Context.LOCATION_SERVICE);
        // If the service is unavailable nothing is registered, and the next start tries again.
        if (locationManager == null) {
            return;
        }
        // PRIORITY_HIGH_ACCURACY (100) prefers GPS; any other priority the network provider.
        String[] providers = request.priority == 100
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        // Every enabled provider is used, not just the first, so with both on, fixes arrive from
        // both.
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            // A cached fix is delivered at once, before any new one, and it may be old.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            if (request.continuous) {
                // minDistance is 0, so only the interval limits updates; without setDefaults,
                // fastestInterval is 0.
                locationManager.requestLocationUpdates(provider, request.fastestInterval, 0, this, Looper.getMainLooper());
            } else {
                // Asks for one fix from each enabled provider.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        }
    }

    private void stop() {
        if (locationManager != null) {
            // Removes this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // With a null callback, fixes are dropped silently.
        if (request.callback != null) {
            request.callback.onLocationChanged(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The other listener events are not used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    public static class LocationRequestBuilder {
        private final Context context;
        private long fastestInterval;
        private boolean continuous;

        /**
         * Public and set directly; 100 puts GPS first in start, and any other value, including the
         * default 0, puts network first.
         */
        public int priority;
        /**
         * Set directly and may be left null.
         */
        public LocationCallback callback;

        public LocationRequestBuilder(Context context) {
            this.context = context;
        }

        /** A fix at most every 5 s. */
        public LocationRequestBuilder setDefaults() {
            // Milliseconds, passed as minTime to requestLocationUpdates.
            fastestInterval = 5000;
            return this;
        }

        /** Keeps the updates coming instead of one fix. */
        public LocationRequestBuilder enableLocationUpdates() {
            continuous = true;
            return this;
        }

        public CustomLocationProvider build() {
            return new CustomLocationProvider(this);
        }
    }
}
