package com.evdetor.dev259160.app300929;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;

/**
 * Stands in for the part of Android that runs an app's started services, which Robolectric only
 * records: it hands each startService intent to the service's one instance, creating it first,
 * and destroys it when it is stopped. Robolectric binds the real services itself
 * (robolectric.bindRealServices, set in the pom); a started service joins its records, so that a
 * bound and a started service are one instance, kept alive while either holds it, as on a device.
 */
public final class ServiceHost {
    /**
     * Robolectric's Instrumentation shadow, less its record of a bound service's intent among the
     * started ones: Android starts no service that it binds (robolectric.properties names it).
     */
    @Implements(Instrumentation.class)
    public static class BindingStartsNothing extends ShadowInstrumentation {
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            return forgetStart(intent, super.bindService(intent, connection, flags));
        }

        @Override
        protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
            return forgetStart(intent, super.bindService(intent, flags, executor, connection));
        }

        private boolean forgetStart(Intent intent, boolean bound) {
            List<?> started = (List<?>) read(this, "startedServices");
            for (int i = started.size() - 1; i >= 0; i--) {
                if (((Intent.FilterComparison) started.get(i)).getIntent() == intent) {
                    started.remove(i);
                    break;
                }
            }
            return bound;
        }
    }

    /** Holds a started service in Robolectric's records, as a connection would. */
    private static final ServiceConnection STARTED = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private static Application application;
    private static final Map<ComponentName, Integer> lastStartIds = new HashMap<>();
    private static int nextStartId;

    /** Runs the main looper and the started services for the given time. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the main looper and the started services until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The running instance of a service, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> serviceClass) {
        Object record = records().get(new ComponentName(RuntimeEnvironment.getApplication(), serviceClass));
        return record == null ? null : (T) read(record, "service");
    }

    private static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            lastStartIds.clear();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            Service service = startedInstance(component, intent);
            int startId = ++nextStartId;
            lastStartIds.put(component, startId);
            service.onStartCommand(intent, 0, startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stop(intent.getComponent());
        }
        for (Map.Entry<ComponentName, Integer> started : new ArrayList<>(lastStartIds.entrySet())) {
            Object record = records().get(started.getKey());
            if (record == null) {
                lastStartIds.remove(started.getKey());
                continue;
            }
            ShadowService shadow = shadowOf((Service) read(record, "service"));
            if (shadow.isStoppedBySelf()
                    && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == started.getValue())) {
                stop(started.getKey());
            }
        }
    }

    private static Service startedInstance(ComponentName component, Intent intent) {
        Map<ComponentName, Object> records = records();
        Object record = records.get(component);
        if (record == null) {
            try {
                Class<?> recordClass = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
                Constructor<?> constructor = recordClass.getDeclaredConstructor(ComponentName.class);
                constructor.setAccessible(true);
                record = constructor.newInstance(component);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Class<? extends Service> serviceClass;
            try {
                serviceClass = Class.forName(component.getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            write(record, "service", Robolectric.buildService(serviceClass, intent).create().get());
            records.put(component, record);
        }
        connections(record).add(STARTED);
        return (Service) read(record, "service");
    }

    /** A stopped service is destroyed unless a connection still holds it. */
    private static void stop(ComponentName component) {
        lastStartIds.remove(component);
        Object record = records().get(component);
        if (record != null && connections(record).remove(STARTED) && connections(record).isEmpty()) {
            records().remove(component);
            ((Service) read(record, "service")).onDestroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<ServiceConnection> connections(Object record) {
        return (Set<ServiceConnection>) read(record, "connections");
    }

    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> records() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        return (Map<ComponentName, Object>) read(read(instrumentation, "realBoundServices"), "records");
    }

    private static Object read(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
