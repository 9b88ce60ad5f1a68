package com.ts.ui.properties;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds the fields of an activity or fragment, static ones too, whose names are ids of the
 * registered R class to those views, and wires its @Listener methods to their views.
 */
public class UIProperties {

    private final Object _owner;
    private final Activity _activity;
    private final Fragment _fragment;

    public UIProperties(Activity activity) {
        _owner = _activity = activity;
        _fragment = null;
    }

    public UIProperties(Fragment fragment) {
        _owner = _fragment = fragment;
        _activity = null;
    }

    private View findViewById(String name) {
        int id = RClass.getId(name);
        if (id == 0)
            return null;
        return _activity != null ? _activity.findViewById(id) : _fragment.getView().findViewById(id);
    }

    public UIProperties initViews() {
        for (Field field : _owner.getClass().getDeclaredFields()) {
            View view = findViewById(field.getName());
            // Fields that name no view of this screen, or of another type, are left alone.
            if (!field.getType().isInstance(view))
                continue;
            try {
                field.setAccessible(true);
                field.set(_owner, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * An AdapterView with a 4-argument method gets an item-click listener; any other view a click
     * listener calling the method without arguments.
     */
    public UIProperties addListenerViews() {
        for (final Method method : _owner.getClass().getDeclaredMethods()) {
            Listener listener = method.getAnnotation(Listener.class);
            if (listener == null)
                continue;
            View view = findViewById(listener.value());
            if (view == null)
                continue;
            method.setAccessible(true);
            if (view instanceof AdapterView && method.getParameterTypes().length == 4) {
                ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        invoke(method, parent, view, position, id);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        invoke(method);
                    }
                });
            }
        }
        return this;
    }

    private void invoke(Method method, Object... args) {
        try {
            method.invoke(_owner, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
