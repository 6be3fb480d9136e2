package testhost;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The map renderer of Google Play services' app on the phone (GmsCore), which this host lacks
 * (shadows, named in robolectric.properties). The maps client library (play-services-maps, the
 * served package) gets its map, camera and marker delegates from GmsCore; here
 * MapsInitializer hands CameraUpdateFactory and BitmapDescriptorFactory theirs, and a
 * SupportMapFragment shows a plain map view and hands getMapAsync a GoogleMap over a delegate
 * that keeps the markers (position, title, snippet, icon, tag) and the camera. The view draws each
 * visible marker as a dot with its title where the camera puts it (Web Mercator, 256 dp tiles, as
 * the renderer projects); a tap on it is the map's marker click, which, unless the app's listener
 * takes it, opens the marker's info window (the label then shows title and snippet), and a tap on
 * an open info window is the info-window click. Camera moves apply at once and then the camera
 * goes idle. My location asks for the location permission, as the renderer does.
 */
public final class PhoneMap {
    private PhoneMap() {}

    /** The fragment's view is the plain map; getMapAsync answers on the main thread, as GmsCore does once the map is made. */
    @Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
    public static class Fragment {
        @RealObject SupportMapFragment fragment;
        private Renderer map;

        private Renderer map() {
            if (map == null) map = new Renderer(fragment.requireContext());
            return map;
        }

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Renderer renderer = map();
            if (renderer.view.getParent() instanceof ViewGroup parent) parent.removeView(renderer.view);
            return renderer.view;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            Renderer renderer = map();
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(renderer.googleMap));
        }
    }

    /** GmsCore's creator hands the client library its camera-update and bitmap-descriptor factories. */
    @Implements(value = MapsInitializer.class, isInAndroidSdk = false)
    public static class Initializer {
        @Implementation
        protected static synchronized int initialize(Context context, MapsInitializer.Renderer preferred, OnMapsSdkInitializedCallback callback) {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(new Move(name, args))));
            // The descriptor is what it is made from: a Bitmap, a file, asset or path name, a resource id or a hue.
            BitmapDescriptorFactory.zza(proxy(zzi.class, (name, args) -> ObjectWrapper.wrap(args.length > 0 ? args[0] : BitmapDescriptorFactory.HUE_RED)));
            if (callback != null) callback.onMapsSdkInitialized(MapsInitializer.Renderer.LATEST);
            return 0;
        }
    }

    /** A camera update as CameraUpdateFactory names it, applied by the map it is handed to. */
    private record Move(String kind, Object[] args) {}

    /** One map: its markers, camera, listeners and view. */
    static final class Renderer {
        final Context context;
        final FrameLayout view;
        final GoogleMap googleMap;
        final List<Pin> pins = new ArrayList<>();
        final HashMap<String, Object> settings = new HashMap<>();
        LatLng target = new LatLng(0, 0);
        float zoom = 2;
        boolean myLocation;
        Object markerClick, infoWindowClick, cameraIdle;
        int made;

        Renderer(Context context) {
            this.context = context;
            view = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {   // the renderer's surface takes the room it is offered
                    super.onMeasure(widthSpec, heightSpec);
                    setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
                }

                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                    super.onLayout(changed, left, top, right, bottom);
                    for (int i = 0; i < getChildCount(); i++) {
                        View label = getChildAt(i);
                        Point at = toScreen(((Pin) label.getTag()).position);
                        int x = at.x - label.getPaddingLeft() - dot() / 2, y = at.y - label.getMeasuredHeight() / 2;
                        label.layout(x, y, x + label.getMeasuredWidth(), y + label.getMeasuredHeight());
                    }
                }
            };
            view.setBackgroundColor(0xFFE8E4D8);
            googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, this::answer));
        }

        private Object answer(String name, Object[] args) {
            switch (name) {
                case "addMarker": {
                    Pin pin = new Pin(this, (MarkerOptions) args[0]);
                    pins.add(pin);
                    draw();
                    return pin.delegate;
                }
                case "clear": pins.clear(); draw(); return null;
                case "moveCamera": case "animateCamera": move(args[0], null); return null;
                case "animateCameraWithCallback": move(args[0], (zzd) args[1]); return null;
                case "animateCameraWithDurationAndCallback": move(args[0], (zzd) args[2]); return null;
                case "getCameraPosition": return new CameraPosition(target, zoom, 0, 0);
                case "getMaxZoomLevel": return 21f;
                case "getMinZoomLevel": return 2f;
                case "getUiSettings": return proxy(IUiSettingsDelegate.class, (setting, value) -> setting.startsWith("set")
                        ? settings.put(setting.substring(3), value[0]) : settings.getOrDefault(setting.substring(2), Boolean.FALSE));
                case "getProjection": return proxy(IProjectionDelegate.class, (call, value) -> call.equals("toScreenLocation") ? ObjectWrapper.wrap(toScreen((LatLng) value[0]))
                        : call.equals("fromScreenLocation") ? fromScreen(ObjectWrapper.unwrap((IObjectWrapper) value[0])) : visibleRegion());
                case "setOnMarkerClickListener": markerClick = args[0]; return null;
                case "setOnInfoWindowClickListener": infoWindowClick = args[0]; return null;
                case "setOnCameraIdleListener": cameraIdle = args[0]; return null;
                case "setMyLocationEnabled":
                    if ((Boolean) args[0] && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
                    }
                    myLocation = (Boolean) args[0];
                    return null;
                case "isMyLocationEnabled": return myLocation;
                case "setMapStyle": return true;
                case "getMapType": return GoogleMap.MAP_TYPE_NORMAL;
                default: return null;
            }
        }

        /** Applies a camera update, then the camera is idle (and an animation's callback hears it finished). */
        private void move(Object update, zzd finished) {
            Move move = ObjectWrapper.unwrap((IObjectWrapper) update);
            Object[] a = move.args();
            switch (move.kind()) {
                case "newLatLng": target = (LatLng) a[0]; break;
                case "newLatLngZoom": target = (LatLng) a[0]; zoom = (Float) a[1]; break;
                case "newCameraPosition": target = ((CameraPosition) a[0]).target; zoom = ((CameraPosition) a[0]).zoom; break;
                case "newLatLngBounds":
                    if (view.getWidth() == 0) throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                    fit((LatLngBounds) a[0], view.getWidth(), view.getHeight(), (Integer) a[1]);
                    break;
                case "newLatLngBoundsWithSize": fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]); break;
                case "zoomIn": zoom += 1; break;
                case "zoomOut": zoom -= 1; break;
                case "zoomBy": case "zoomByWithFocus": zoom += (Float) a[0]; break;
                case "zoomTo": zoom = (Float) a[0]; break;
                case "scrollBy": target = fromScreen(new Point(view.getWidth() / 2 + Math.round((Float) a[0]), view.getHeight() / 2 + Math.round((Float) a[1]))); break;
                default: throw new IllegalArgumentException(move.kind());
            }
            zoom = Math.max(2, Math.min(21, zoom));
            view.requestLayout();
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (finished != null) finished.zzc();
                    if (cameraIdle != null) ((zzp) cameraIdle).zzb();
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        /** The camera that shows the bounds in a width x height map, padding inside. */
        private void fit(LatLngBounds bounds, int width, int height, int padding) {
            target = bounds.getCenter();
            double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
            double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
            double tile = 256 * context.getResources().getDisplayMetrics().density;
            double scale = Math.min((width - 2.0 * padding) / ((dx < 0 ? dx + 1 : dx) * tile), (height - 2.0 * padding) / (dy * tile));
            zoom = (float) (Double.isInfinite(scale) || Double.isNaN(scale) ? 21 : Math.log(scale) / Math.log(2));
        }

        private double scale() {
            return 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        }

        Point toScreen(LatLng at) {
            return new Point((int) Math.round((worldX(at.longitude) - worldX(target.longitude)) * scale() + view.getWidth() / 2.0),
                    (int) Math.round((worldY(at.latitude) - worldY(target.latitude)) * scale() + view.getHeight() / 2.0));
        }

        LatLng fromScreen(Point at) {
            double x = worldX(target.longitude) + (at.x - view.getWidth() / 2.0) / scale();
            double y = worldY(target.latitude) + (at.y - view.getHeight() / 2.0) / scale();
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
        }

        private VisibleRegion visibleRegion() {
            LatLng nearLeft = fromScreen(new Point(0, view.getHeight())), nearRight = fromScreen(new Point(view.getWidth(), view.getHeight()));
            LatLng farLeft = fromScreen(new Point(0, 0)), farRight = fromScreen(new Point(view.getWidth(), 0));
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }

        private static double worldX(double longitude) {
            return (longitude + 180) / 360;
        }

        private static double worldY(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        private int dot() {
            return Math.round(10 * context.getResources().getDisplayMetrics().density);
        }

        /** The visible markers as labels, lower z-index first (drawn under the higher). */
        void draw() {
            view.removeAllViews();
            List<Pin> shown = new ArrayList<>(pins);
            shown.removeIf(pin -> !pin.visible);
            shown.sort((a, b) -> Float.compare(a.zIndex, b.zIndex));
            for (Pin pin : shown) {
                TextView label = new TextView(context);
                label.setTag(pin);
                label.setText(pin.infoWindow && pin.snippet != null ? pin.title + "\n" + pin.snippet : pin.title);
                label.setTextColor(0xFF202124);
                label.setTextSize(12);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(0xFFD93025);
                dot.setBounds(0, 0, dot(), dot());
                label.setCompoundDrawables(dot, null, null, null);
                label.setCompoundDrawablePadding(dot() / 2);
                if (pin.infoWindow) label.setBackgroundColor(0xFFFFFFFF);
                label.setOnClickListener(tapped -> pin.tapped());
                view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** A marker the app added, kept as the renderer keeps it. */
    static final class Pin {
        final Renderer map;
        final String id;
        final zzx delegate;
        LatLng position;
        String title, snippet;
        Object icon;
        IObjectWrapper tag;
        float zIndex;
        boolean visible, infoWindow;

        Pin(Renderer map, MarkerOptions options) {
            this.map = map;
            id = "m" + map.made++;
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza());
            zIndex = options.getZIndex();
            visible = options.isVisible();
            delegate = proxy(zzx.class, this::answer);
        }

        /** The marker's calls as play-services-maps 18.0.2 names them (Marker's methods, in the order of its API). */
        private Object answer(String name, Object[] args) {
            switch (name) {
                case "zzi": return position;
                case "zzu": position = (LatLng) args[0]; break;
                case "zzj": return id;
                case "zzk": return snippet;
                case "zzw": snippet = (String) args[0]; break;
                case "zzl": return title;
                case "zzy": title = (String) args[0]; break;
                case "zzs": icon = ObjectWrapper.unwrap((IObjectWrapper) args[0]); break;
                case "zzh": return tag;
                case "zzx": tag = (IObjectWrapper) args[0]; return null;
                case "zzf": return zIndex;
                case "zzA": zIndex = (Float) args[0]; break;
                case "zzG": return visible;
                case "zzz": visible = (Boolean) args[0]; break;
                case "zzF": return infoWindow;
                case "zzB": infoWindow = true; break;
                case "zzm": infoWindow = false; break;
                case "zzn": map.pins.remove(this); break;
                case "zzg": return id.hashCode();
                case "zzC": return args[0] == delegate;
                default: return null;
            }
            map.draw();
            return null;
        }

        /** A tap on the marker, or on its open info window. */
        void tapped() {
            try {
                if (infoWindow) {
                    if (map.infoWindowClick != null) ((zzad) map.infoWindowClick).zzb(delegate);
                    return;
                }
                if (map.markerClick != null && ((zzat) map.markerClick).zzb(delegate)) return;
                map.target = position;
                for (Pin other : map.pins) other.infoWindow = other == this;
                map.draw();
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A delegate of the interface whose calls the answer takes by name (primitive results default to zero or false). */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
            }
            Object result = answer.apply(method.getName(), args == null ? new Object[0] : args);
            Class<?> returns = method.getReturnType();
            return result != null || !returns.isPrimitive() || returns == void.class ? result : Array.get(Array.newInstance(returns, 1), 0);
        });
    }
}
