package com.syvorix.json;

import com.syvorix.utils.core.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Utils {

    static final Set<Class<?>> ALLOWED_CLASSES = new HashSet<>();
    static {
        ALLOWED_CLASSES.add(String.class);
        ALLOWED_CLASSES.add(Byte.class);
        ALLOWED_CLASSES.add(Short.class);
        ALLOWED_CLASSES.add(Integer.class);
        ALLOWED_CLASSES.add(Long.class);
        ALLOWED_CLASSES.add(Float.class);
        ALLOWED_CLASSES.add(Double.class);
        ALLOWED_CLASSES.add(Boolean.class);
        ALLOWED_CLASSES.add(JsonObject.class);
        ALLOWED_CLASSES.add(JsonArray.class);
    }
    private static final DecimalFormat PLAIN_NUMBER_FORMATTER = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US));

    static {
        //Impostiamo il numero di cifre decimali massimo a 24
        PLAIN_NUMBER_FORMATTER.setMaximumFractionDigits(24);
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static JsonArray _toJsonArray(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JsonArray) {
            return (JsonArray) obj;
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to JsonArray!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Float _toFloat(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Double) {
            Double d = (Double) obj;
            final float f = d.floatValue();
            if (!Double.isInfinite(d) && !Double.isNaN(d)) {
                if (Math.abs(d) > Float.MAX_VALUE || (d != 0 && Math.abs(d) < Float.MIN_VALUE)) {
                    throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Float!");
                }
            }
            return f;
        } else if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else if (obj instanceof String) {
            try {
                return Float.parseFloat((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Float!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Float!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Boolean _toBoolean(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else if (obj instanceof String) {
            if (((String) obj).equalsIgnoreCase("true")) {
                return true;
            } else if (((String) obj).equalsIgnoreCase("false")) {
                return false;
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Boolean!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static String _toString(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to String!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Integer _toInt(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Long) {
            Long l = (Long) obj;
            int i = l.intValue();
            if (i == l.longValue()) {
                return i;
            }
        } else if (obj instanceof Integer || obj instanceof Short || obj instanceof Byte) {
            return ((Number) obj).intValue();
        } else if (obj instanceof String) {
            try {
                return Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Int!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Int!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static JsonObject _toJsonObject(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JsonObject) {
            return (JsonObject) obj;
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to JsonObject!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Short _toShort(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Short || obj instanceof Byte) {
            return ((Number) obj).shortValue();
        } else if (obj instanceof Integer || obj instanceof Long) {
            final Number n = (Number) obj;
            short s = n.shortValue();
            if (s == n.longValue()) {
                return s;
            }
        } else if (obj instanceof String) {
            try {
                return Short.parseShort((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Short!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Short!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Double _toDouble(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else if (obj instanceof String) {
            try {
                return Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Double!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Double!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Long _toLong(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Long || obj instanceof Integer || obj instanceof Short || obj instanceof Byte) {
            return ((Number) obj).longValue();
        } else if (obj instanceof String) {
            try {
                return Long.parseLong((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Long!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Long!");
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    static Byte _toByte(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Byte) {
            return (Byte) obj;
        } else if (obj instanceof Long || obj instanceof Integer || obj instanceof Short) {
            final Number n = (Number) obj;
            final byte b = n.byteValue();
            if (b == n.longValue()) {
                return b;
            }
        } else if (obj instanceof String) {
            try {
                return Byte.parseByte((String) obj);
            } catch (NumberFormatException e) {
                throw new JsonException("Unable to convert the String '" + obj + "' to Byte!", e);
            }
        }
        throw new JsonException("Unable to convert " + obj.getClass().getName() + " to Byte!");
    }

    @NotNull
    static String escapeChars(@NotNull String s) {
        final StringBuilder b = StringUtils.STRING_BUILDER_POOL.get();
        try {
            escapeChars(b, s);
            return b.toString();
        } finally {
            StringUtils.STRING_BUILDER_POOL.recycle(b);
        }
    }

    static void escapeChars(@NotNull StringBuilder b, @NotNull String s) {
        final int l = s.length();
        char c, lastC = 0;
        for (int i = 0; i < l; i++, lastC = c) {
            c = s.charAt(i);
            switch (c) {
                case '\"':
                case '\\':
                    b.append('\\');
                    b.append(c);
                    break;
                case '/':
                    if (lastC == '<') {
                        b.append('\\');
                    }
                    b.append(c);
                    break;
                case '\b':
                    b.append("\\b");
                    break;
                case '\f':
                    b.append("\\f");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\t':
                    b.append("\\t");
                    break;
                default:
                    if ((c >= '\u0000' && c < '\u0020') || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                        b.append("\\u");
                        String hex = Integer.toHexString(c);
                        b.append("0000", 0, 4 - hex.length());
                        b.append(hex);
                    } else {
                        b.append(c);
                    }
                    break;
            }
        }
    }

    @NotNull
    static String objectToString(@Nullable Object o, boolean addBrackets, @Nullable String indentation) {
        if (o == null) {
            return "null";
        }
        if (o.getClass() == String.class) {
            String str = (String) o;
            return '"' + escapeChars(str) + '"';
        } else if (o instanceof Float || o instanceof Double) {
            //DecimalFormat non è thread-safe
            synchronized (PLAIN_NUMBER_FORMATTER) {
                return PLAIN_NUMBER_FORMATTER.format(o);
            }
        } else if (o instanceof Number) {
            return o.toString();
        } else if (o.getClass() == Boolean.class) {
            return (boolean) o ? "true" : "false";
        } else if (o.getClass() == JsonObject.class) {
            return ((JsonObject) o).toString(addBrackets, indentation);
        } else if (o.getClass() == JsonArray.class) {
            return ((JsonArray) o).toString(addBrackets, indentation);
        }else {
            throw new IllegalArgumentException("Object of class " + o.getClass() + " not supported!");
        }
    }

    /**
     * Variante che scrive direttamente nello StringBuilder fornito
     */
    static void objectToString(@Nullable Object o, @NotNull StringBuilder b, boolean addBrackets, @Nullable String indentation) {
        if (o == null) {
            b.append("null");
            return;
        }
        if (o.getClass() == String.class) {
            b.append('\"');
            escapeChars(b, (String) o);
            b.append('\"');
        } else if (o instanceof Float || o instanceof Double) {
            //DecimalFormat non è thread-safe
            synchronized (PLAIN_NUMBER_FORMATTER) {
                b.append(PLAIN_NUMBER_FORMATTER.format(o));
            }
        } else if (o instanceof Number) {
            b.append(o);
        } else if (o.getClass() == Boolean.class) {
            b.append((boolean) o ? "true" : "false");
        } else if (o.getClass() == JsonObject.class) {
            ((JsonObject) o).toString(b, addBrackets, indentation);
        } else if (o.getClass() == JsonArray.class) {
            ((JsonArray) o).toString(b, addBrackets, indentation);
        }else {
            throw new IllegalArgumentException("Object of class " + o.getClass() + " not supported!");
        }
    }

    @NotNull
    static String getIndent(int intLevel) {
        if (intLevel < 0) {
            throw new IllegalArgumentException("n<0");
        }
        final StringBuilder b = StringUtils.STRING_BUILDER_POOL.get();
        try {
            while (intLevel > 0) {
                b.append(' ');
                intLevel--;
            }
            return b.toString();
        } finally {
            StringUtils.STRING_BUILDER_POOL.recycle(b);
        }
    }

    @NotNull
    static String indent(@NotNull String s, @Nullable String indentation) {
        if (indentation == null || indentation.isEmpty()) {
            return s;
        }
        final String[] split = s.split("\n");
        StringBuilder b = StringUtils.STRING_BUILDER_POOL.get();
        try {
            for (int i = 0; i < split.length; i++) {
                if (i > 0) {
                    b.append('\n');
                }
                b.append(indentation).append(split[i]);
            }
            return b.toString();
        } finally {
            StringUtils.STRING_BUILDER_POOL.recycle(b);
        }
    }

    private Utils() {
        //Classe statica
    }

}
