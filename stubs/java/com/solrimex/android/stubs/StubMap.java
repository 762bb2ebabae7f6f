package com.solrimex.android.stubs;

import android.app.Activity;
import android.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the map renderer of Google Play services, whose runtime cannot run here. It gives a
 * real {@link GoogleMap} over a java.lang.reflect.Proxy IGoogleMapDelegate that records what is
 * drawn (markers, polygons, polylines, ground overlays, camera, map type) instead of drawing it,
 * and feeds CameraUpdateFactory / BitmapDescriptorFactory through their static zza(...).
 * {@link #handOver(Activity)} is the host's part: it hands the map to the callbacks a screen gave
 * MapFragment.getMapAsync, where Play services would.
 */
public class StubMap {

    /** One thing drawn: its options, the values set on it since, and whether it was removed. */
    public static class Shape {
        public final Object options;
        public final Map<String, Object> set = new HashMap<>();
        public boolean removed;

        Shape(Object options) {
            this.options = options;
        }

        /** A value set on the shape (e.g. "Position"), else the options' own getter. */
        public Object get(String property) {
            if (set.containsKey(property))
                return set.get(property);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    return options.getClass().getMethod(prefix + property).invoke(options);
                } catch (ReflectiveOperationException ignored) {
                }
            }
            return null;
        }
    }

    public final GoogleMap map;
    public final List<Shape> drawn = new ArrayList<>();
    public final Map<String, Object> listeners = new HashMap<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;

    public StubMap() {
        install();
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMapCall));
    }

    /** Shapes on the map now (not removed) whose options are of the given type, in drawing order. */
    public List<Shape> shown(Class<?> optionsType) {
        List<Shape> list = new ArrayList<>();
        for (Shape shape : drawn)
            if (!shape.removed && optionsType.isInstance(shape.options))
                list.add(shape);
        return list;
    }

    /** What a BitmapDescriptor was made from, e.g. "defaultMarker 240.0" or "fromResource 2131..". */
    public static String describe(BitmapDescriptor descriptor) {
        Object made = ObjectWrapper.unwrap(descriptor.zzb());
        return String.valueOf(made);
    }

    /** The user pans the map: the camera moves to target and the camera-move listener runs. */
    public void pan(LatLng target) {
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    /**
     * Gives a new StubMap to every callback waiting in the activity's MapFragments (their own
     * getMapAsync queue) and returns the last map handed over, or null if none waited.
     */
    public static StubMap handOver(Activity activity) {
        StubMap last = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!(fragment instanceof MapFragment))
                continue;
            for (OnMapReadyCallback callback : takeWaiting((MapFragment) fragment)) {
                last = new StubMap();
                callback.onMapReady(last.map);
            }
        }
        return last;
    }

    /** Sets the factories' delegates once per run. */
    private static synchronized void install() {
        if (installed)
            return;
        installed = true;
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(cameraUpdate(m.getName(), a))));
        BitmapDescriptorFactory.zza(proxy(zze.class, (p, m, a) -> ObjectWrapper.wrap(iconName(m.getName(), a))));
    }

    private static boolean installed;

    private static List<OnMapReadyCallback> takeWaiting(MapFragment fragment) {
        List<OnMapReadyCallback> taken = new ArrayList<>();
        try {
            for (Field helperField : MapFragment.class.getDeclaredFields()) {
                helperField.setAccessible(true);
                Object helper = helperField.get(fragment);
                if (helper == null || helper.getClass().getSuperclass() != com.google.android.gms.dynamic.DeferredLifecycleHelper.class)
                    continue;
                for (Field listField : helper.getClass().getDeclaredFields()) {
                    if (!List.class.isAssignableFrom(listField.getType()))
                        continue;
                    listField.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    List<OnMapReadyCallback> waiting = (List<OnMapReadyCallback>) listField.get(helper);
                    taken.addAll(waiting);
                    waiting.clear();
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return taken;
    }

    private static UnaryOperator<CameraPosition> cameraUpdate(String name, Object[] a) {
        switch (name) {
            case "newLatLngZoom":
                return c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
            case "newLatLng":
                return c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing);
            case "newCameraPosition":
                return c -> (CameraPosition) a[0];
            // Here the camera only moves to the bounds' centre and keeps its zoom. The Maps SDK's
            // newLatLngBounds also sets the greatest zoom at which the bounds fit the view.
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                return c -> new CameraPosition(((LatLngBounds) a[0]).getCenter(), c.zoom, c.tilt, c.bearing);
            case "zoomTo":
                return c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing);
            // Zoom steps are not clamped here, unlike the Maps SDK, which keeps the zoom between
            // the map's minimum and maximum levels.
            case "zoomIn":
                return c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing);
            case "zoomOut":
                return c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing);
            case "zoomBy":
            case "zoomByWithFocus":
                return c -> new CameraPosition(c.target, c.zoom + (Float) a[0], c.tilt, c.bearing);
            default: // scrollBy needs screen pixels; the target stays
                return c -> c;
        }
    }

    private static String iconName(String name, Object[] a) {
        if (a == null)
            return "defaultMarker";
        if (a[0] instanceof Integer)
            return "fromResource " + a[0];
        if (a[0] instanceof Float)
            return "defaultMarker " + a[0];
        if (a[0] instanceof String)
            return (name.equals("zza") ? "fromAsset " : name.equals("zzb") ? "fromFile " : "fromPath ") + a[0];
        return "fromBitmap";
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        Object listener = listeners.get("setOnCameraMoveListener");
        if (listener != null) {
            try {
                Method onCameraMove = listener.getClass().getMethod("onCameraMove");
                onCameraMove.setAccessible(true); // the wrapper class is not public
                onCameraMove.invoke(listener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object onMapCall(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("add") && args != null && args.length == 1) {
            Shape shape = new Shape(args[0]);
            drawn.add(shape);
            return proxy(method.getReturnType(), (p, m, a) -> onShapeCall(shape, p, m, a));
        }
        switch (name) {
            case "moveCamera":
            // Every camera change, animated or not, lands at once here, and any duration or
            // CancelableCallback argument is ignored. So onFinish is never called, unlike the Maps
            // SDK, which calls it when the animation ends.
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                setCamera(((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera));
                return null;
            case "getCameraPosition":
                return camera;
            case "clear":
                for (Shape shape : drawn)
                    shape.removed = true;
                return null;
            case "setMapType":
                mapType = (Integer) args[0];
                return null;
            case "getMapType":
                return mapType;
            // Only the flag is stored here, unlike the Maps SDK, which throws SecurityException
            // when this is enabled without a location permission.
            case "setMyLocationEnabled":
                myLocationEnabled = (Boolean) args[0];
                return null;
            case "isMyLocationEnabled":
                return myLocationEnabled;
        }
        // Listeners are only stored; setCamera calls the camera-move one and no other is ever
        // called. The Maps SDK also fires camera-move-started, camera-idle, click and other
        // listeners on their events.
        if (name.startsWith("setOn") && args != null && args.length == 1) {
            listeners.put(name, args[0]);
            return null;
        }
        return neutral(method, proxy);
    }

    private Object onShapeCall(Shape shape, Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int n = args == null ? 0 : args.length;
        if (name.equals("remove")) {
            shape.removed = true;
            return null;
        }
        if (name.equals("getId"))
            return "s" + drawn.indexOf(shape);
        if (n == 1 && method.getReturnType() == boolean.class && method.getParameterTypes()[0] == method.getDeclaringClass())
            return args[0] == proxy; // equalsRemote
        if (n == 0 && method.getReturnType() == int.class && name.startsWith("zz"))
            return System.identityHashCode(shape); // hashCodeRemote
        if (name.startsWith("set") && n == 1) {
            shape.set.put(name.substring(3), args[0]);
            return null;
        }
        if (n == 0 && (name.startsWith("get") || name.startsWith("is"))) {
            Object value = shape.get(name.substring(name.startsWith("get") ? 3 : 2));
            if (value != null)
                return value;
        }
        return neutral(method, proxy);
    }

    /** Zero for primitives, a recording-free proxy for interfaces, null otherwise. */
    private static Object neutral(Method method, Object proxy) {
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "StubMap proxy";
            }
        }
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        if (type == float.class)
            return 0f;
        if (type == long.class)
            return 0L;
        if (type == double.class)
            return 0d;
        if (type.isInterface() && !method.getName().equals("asBinder"))
            return proxy(type, (p, m, a) -> neutral(m, p));
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(StubMap.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class && m.getName().equals("equals"))
                return p == a[0];
            return handler.invoke(p, m, a);
        });
    }
}
