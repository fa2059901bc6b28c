/*
 * Fills in street and place names for images that still lack them by reverse-geocoding their
 * coordinates on a background thread. startResolve builds one AddressTask per unresolved image
 * from ImageRepository, and does nothing when that list is empty or no network is connected. Each
 * new ResolveThread joins the previous one before it starts, and the previous thread stops looping
 * once resolveThread no longer points at it. Each task writes its fields to the ImageEntity and
 * saves it through the repository. A DataChangeEvent is posted when the done count reaches the
 * total, and the listener is called through the Handler at the end of each run.
 */
package app.gallery.album;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import app.data.repository.ImageRepository;
import app.core.gallery.data.event.EventBus;
import app.photo.gallery.album.event.DataChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddressResolver {
    private volatile boolean running = false;
    /**
     * The newest thread; older threads compare themselves to it and stop when replaced.
     */
    private volatile ResolveThread resolveThread;
    private int totalCount;
    private int doneCount;
    /**
     * Shared by the caller and worker threads: startResolve refills it, and the running thread
     * removes items from the front.
     */
    private final Vector<AddressTask> pendingTasks = new Vector<>();
    /**
     * Bound to the looper of the thread that builds the resolver, which is where listener
     * callbacks run.
     */
    private final Handler handler = new Handler();
    private final List<Object> results = new ArrayList<>();
    private AddressListener listener;
    private final ConnectivityManager connectivity;
    private final Geocoder geocoder;

    public AddressResolver(Context context) {
        this.geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        this.connectivity = (ConnectivityManager) context.getSystemService("connectivity");
    }

    /**
     * True as soon as any network reports CONNECTED; a missing ConnectivityManager counts as
     * offline.
     */
    private boolean hasNetwork() {
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        if (infos.length <= 0) {
            return false;
        }
        for (NetworkInfo networkInfo : infos) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Hands the listener a copy of results and then clears the list, both on the handler thread,
     * so the listener can keep its copy.
     */
    private void notifyResult() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onAddressesResolved(new ArrayList<Object>(results));
                results.clear();
            }
        });
    }

    private List<AddressTask> buildTasks() {
        List<AddressTask> list = new ArrayList<>();
        for (ImageEntity imageEntity : ImageRepository.getInstance().getUnresolvedImages()) {
            AddressTask addressTask = new AddressTask();
            addressTask.entity = imageEntity;
            list.add(addressTask);
        }
        return list;
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Clearing pendingTasks also empties the queue of a thread that is still running, so it
     * finishes early; the new thread then waits for it through join.
     */
    public void startResolve() {
        if (isRunning()) {
            setRunning(false);
        }
        pendingTasks.clear();
        pendingTasks.addAll(buildTasks());
        if (pendingTasks.isEmpty()) {
            return;
        }
        if (!hasNetwork()) {
            return;
        }
        ResolveThread thread = new ResolveThread();
        thread.previous = resolveThread;
        resolveThread = thread;
        setRunning(true);
        thread.start();
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    public interface AddressListener {
        void onAddressesResolved(List<Object> results);
    }

    class ResolveThread extends Thread {
        ResolveThread previous;

        /**
         * The join makes threads run one after another, so totalCount and doneCount are never
         * reset while an earlier run is still counting.
         */
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
            } catch (InterruptedException ignored) {
            }
            previous = null;
            // totalCount is fixed here. doneCount counts saved tasks, failed tasks and tasks with no
            // geocoder result, and the data-change event is posted only when they meet. A task that
            // builds an empty address is not counted.
            totalCount = pendingTasks.size();
            doneCount = 0;
            try {
                // The loop stops when running is cleared, when this thread has been replaced, or
                // when the queue is empty. An exception stops the whole loop, not just one task.
                while (running && resolveThread == this && !pendingTasks.isEmpty()) {
                    ((AddressTask) pendingTasks.remove(0)).run();
                }
            } catch (Exception unused) {
            }
            // Only the current thread clears running, so an old thread finishing late does not
            // stop its replacement.
            synchronized (AddressResolver.this) {
                if (resolveThread == this) {
                    running = false;
                }
            }
            notifyResult();
        }
    }

    class AddressTask implements Runnable {
        public ImageEntity entity;

        private void saveAddress() {
            ImageRepository.getInstance().updateAddress(entity);
            doneCount++;
            if (doneCount == totalCount) {
                EventBus.getInstance().post(DataChangeEvent.create(0));
            }
        }

        /**
         * Two tasks are equal when their images have the same path.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            return entity.getPath().equals(((AddressTask) obj).entity.getPath());
        }

        public void run() {
            try {
                // Asks for at most one address at the image's coordinates; the geocoder call
                // blocks, which is why tasks run on ResolveThread.
                List<Address> fromLocation = geocoder.getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
                if (fromLocation == null || fromLocation.isEmpty()) {
                    doneCount++;
                    if (doneCount == totalCount) {
                        EventBus.getInstance().post(DataChangeEvent.create(0));
                        return;
                    }
                    return;
                }
                Address address = fromLocation.get(0);
                String cityName = null;
                StringBuilder stringBuilder = new StringBuilder();
                String countryName = address.getCountryName();
                String adminArea = address.getAdminArea();
                String subAdminArea = address.getSubAdminArea();
                String locality = address.getLocality();
                String subLocality = address.getSubLocality();
                String thoroughfare = address.getThoroughfare();
                // city name: first available of sub-admin area, locality, admin area, country
                if (subAdminArea != null) {
                    cityName = subAdminArea;
                }
                // TextUtils.isEmpty also moves past a non-null empty string, so a subAdminArea of
                // "" still falls through to locality.
                if (TextUtils.isEmpty(cityName) && locality != null) {
                    cityName = locality;
                }
                if (TextUtils.isEmpty(cityName) && adminArea != null) {
                    cityName = adminArea;
                }
                if (TextUtils.isEmpty(cityName) && countryName != null) {
                    cityName = countryName;
                }
                // The address lists the parts present, from street to country, joined by commas;
                // for example, thoroughfare "Main St", locality "Springfield" and country
                // "Freedonia", with the rest empty, give "Main St,Springfield,Freedonia".
                if (!TextUtils.isEmpty(thoroughfare)) {
                    stringBuilder.append(thoroughfare);
                    entity.setThoroughfare(thoroughfare);
                }
                if (!TextUtils.isEmpty(subLocality)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(subLocality);
                    entity.setSubLocality(subLocality);
                }
                if (!TextUtils.isEmpty(locality)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(locality);
                    entity.setLocality(locality);
                }
                if (!TextUtils.isEmpty(subAdminArea)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(subAdminArea);
                    entity.setSubAdminArea(subAdminArea);
                }
                if (!TextUtils.isEmpty(adminArea)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(adminArea);
                    entity.setAdminArea(adminArea);
                }
                if (!TextUtils.isEmpty(countryName)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(countryName);
                    entity.setCountryName(countryName);
                }
                // Nothing is saved or counted when no part is present or the text equals the
                // literal "unknow_address", although the entity's part setters have already run.
                if (TextUtils.isEmpty(stringBuilder) || "unknow_address".equals(stringBuilder.toString())) {
                    return;
                }
                entity.setAddress(stringBuilder.toString());
                if (!TextUtils.isEmpty(cityName)) {
                    entity.setLocation(cityName);
                }
                saveAddress();
            } catch (Exception unused) {
                doneCount++;
                if (doneCount == totalCount) {
                    EventBus.getInstance().post(DataChangeEvent.create(0));
                }
            }
        }
    }
}
