/*
 * Inflates every layout id declared in R.layout, using a context themed with AppTheme, and
 * collects each failure with its innermost cause. The test then fails once with the whole list, so
 * a single run reports all broken layouts.
 */
package com.drabetro.cnhubei;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates with the app's context into a FrameLayout parent. A plain Application
 * keeps the check apart from what the app's own Application does when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        // Wrapping the application in AppTheme lets layouts that refer to theme attributes resolve
        // them.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        // getFields returns only public fields; the check below keeps the static int ones, which
        // are the layout ids.
        for (Field field : R.layout.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                continue;
            }
            count++;
            // A fresh parent for every layout, attached to, so each root's layout_ parameters meet
            // a real parent and merge layouts, which need a root to attach to, can inflate.
            FrameLayout parent = new FrameLayout(context);
            try {
                View view = inflater.inflate(field.getInt(null), parent, true);
                if (view == null) {
                    failures.add(field.getName() + ": inflated to null");
                }
            } catch (Throwable e) {
                // Inflation errors wrap the real cause, so the chain is followed to its end; the
                // self-reference check keeps the walk finite.
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        // Stops the test from passing without checking anything if R.layout has no fields.
        assertTrue("no layouts found", count > 0);
        assertTrue(failures.size() + " of " + count + " layouts fail to inflate:\n" + String.join("\n", failures),
                failures.isEmpty());
    }
}
