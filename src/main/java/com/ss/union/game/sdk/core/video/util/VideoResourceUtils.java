/*
 * Looks up app resources by name instead of by generated id, using the context from
 * VideoContextUtils and that context's package name. The id getters go through getResIdByType,
 * which yields 0 for an unknown name or a missing context. Value getters wrap the lookup in a
 * catch-all and return a fallback instead of throwing: 0, a zero-color list, an empty drawable or
 * a caller default. The styleable helpers read fields of the generated R inner classes by
 * reflection.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

public class VideoResourceUtils {
    private VideoResourceUtils() {
    }

    public static int getMipmapIdByName(String name) {
        return getResIdByType("mipmap", name);
    }

    public static int getColorIdByName(String name) {
        return getResIdByType("color", name);
    }

    public static int getAnimatorIdByName(String name) {
        return getResIdByType("animator", name);
    }

    public static int getAnimIdByName(String name) {
        return getResIdByType("anim", name);
    }

    public static int getStyleIdByName(String name) {
        return getResIdByType("style", name);
    }

    public static int getIntegerIdByName(String name) {
        return getResIdByType("integer", name);
    }

    public static int getColor(String name) {
        try {
            // An unknown name gives id 0, which makes getColor throw; the catch turns that into 0,
            // fully transparent black.
            return VideoContextUtils.getContext().getResources().getColor(getColorIdByName(name));
        } catch (Throwable t) {
            return 0;
        }
    }

    public static ColorStateList getColorStateList(String name) {
        try {
            return VideoContextUtils.getContext().getResources().getColorStateList(getColorIdByName(name));
        } catch (Throwable t) {
            // Fallback is a single-color list of 0, i.e. transparent.
            return ColorStateList.valueOf(0);
        }
    }

    public static int getDimenIdByName(String name) {
        return getResIdByType("dimen", name);
    }

    public static Drawable getDrawable(String name) {
        try {
            return VideoContextUtils.getContext().getResources().getDrawable(getDrawableIdByName(name));
        } catch (Throwable th) {
            // Empty placeholder drawable when the resource cannot be loaded
            return new Drawable() {

                @Override
                public void draw(@NonNull Canvas canvas) {
                }

                @Override
                public int getOpacity() {
                    return 0;
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {
                }
            };
        }
    }

    public static int getDrawableIdByName(String name) {
        return getResIdByType("drawable", name);
    }

    public static int getIdByName(String name) {
        return getResIdByType("id", name);
    }

    public static int getInteger(String name, int defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getInteger(getIntegerIdByName(name));
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    public static int getLayoutIdByName(String name) {
        return getResIdByType("layout", name);
    }

    public static int getStringIdByName(String name) {
        return getResIdByType("string", name);
    }

    public static String getString(String name, String defaultValue) {
        try {
            // Same fallback pattern: id 0 from an unknown name throws, and the caller's default is
            // returned.
            return VideoContextUtils.getContext().getString(getStringIdByName(name));
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    /**
     * Formats the named string with the given arguments. Any failure, including a missing context,
     * yields an empty string.
     */
    public String getString(String name, Object... objects) {
        try {
            return VideoContextUtils.getContext().getString(getStringIdByName(name), objects);
        } catch (Throwable th) {
            return "";
        }
    }

    public static int getResIdByType(String type, String name) {
        Context context = VideoContextUtils.getContext();
        // Returning 0 here lets the value getters detect a missing resource, since Resources
        // treats id 0 as not found and throws.
        if (context == null) {
            return 0;
        }
        // getIdentifier also returns 0 when the name does not exist for the given type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int[] getStyleableInts(String filedClassName, String fieldName) {
        // Starts as an empty array so any failure still returns a non-null, zero-length result.
        int[] fieldInts = new int[0];
        try {
            // Builds the class name from the package, e.g. package com.example and class name
            // styleable give com.example.R$styleable. A missing class or field, a null context or
            // a wrong field type is swallowed.
            Field field = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + filedClassName).getDeclaredField(fieldName);
            field.setAccessible(true);
            int[] ints = (int[]) field.get(null);
            if (ints != null) {
                fieldInts = ints;
            }
        } catch (Exception e) {
        }
        return fieldInts;
    }

    public static int getStyleableInt(String filedClassName, String fieldName) {
        int fieldInt = 0;
        try {
            Field field = Class.forName(VideoContextUtils.getContext().getPackageName() + ".R$" + filedClassName).getDeclaredField(fieldName);
            field.setAccessible(true);
            // Field.get boxes a static int field, so the cast to Integer works. A non-int field
            // throws and leaves the result 0.
            Integer fieldIntObj = (Integer) field.get(null);
            if (fieldIntObj != null) {
                fieldInt = fieldIntObj.intValue();
            }
        } catch (Exception e) {
        }
        return fieldInt;
    }

    public static String[] getStringArray(String name, String[] defaults) {
        try {
            // Both array getters use the array resource type; this one and getIntegerArray differ
            // only in how the entries are read.
            return VideoContextUtils.getContext().getResources().getStringArray(getResIdByType("array", name));
        } catch (Throwable th) {
            return defaults;
        }
    }

    public static int[] getIntegerArray(String name, int[] defaults) {
        try {
            return VideoContextUtils.getContext().getResources().getIntArray(getResIdByType("array", name));
        } catch (Throwable th) {
            return defaults;
        }
    }

    public static int getDimen(String name) {
        try {
            // Returns whole pixels, rounding the dimension so that a nonzero size is at least one
            // pixel.
            return VideoContextUtils.getContext().getResources().getDimensionPixelSize(getDimenIdByName(name));
        } catch (Throwable th) {
            return 0;
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        try {
            return VideoContextUtils.getContext().getResources().getBoolean(getResIdByType("bool", name));
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    public static String getString(Context context, String name, String defaultValue) {
        try {
            // Uses the given context rather than the shared one, so it does not depend on
            // VideoContextUtils having a context.
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    public static String getString(String name) {
        // An empty string is returned when the name cannot be resolved.
        return getString(name, "");
    }
}
