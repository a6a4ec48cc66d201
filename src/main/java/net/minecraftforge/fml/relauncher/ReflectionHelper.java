/*
 * Resolves a field or method on a class by trying candidate names in order, making the first one
 * found accessible and returning it; the value getter and setter build on the field lookup. When
 * no name matches, the thrown exception lists every name tried and carries the last lookup error
 * as its cause.
 */
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflexão com nomes alternativos (um por ambiente: deobfuscado, obfuscado...).
 * Varre nomes até achar o primeiro que exista no alvo.
 */
public class ReflectionHelper {

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] nomes, Exception e) {
            super(Arrays.toString(nomes), e);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(String[] nomes, Exception e) {
            super(Arrays.toString(nomes), e);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(String[] nomes, Exception e) {
            super(Arrays.toString(nomes), e);
        }
    }

    /**
     * Only fields declared directly on cls are searched, not inherited ones; an empty name list
     * throws with a null cause.
     */
    public static Field findField(Class<?> cls, String... nomes) {
        Exception last = null;
        for (String nome : nomes) {
            try {
                Field f = cls.getDeclaredField(nome);
                f.setAccessible(true);
                return f;
            } catch (Exception e) {
                // Keeps the latest error, so the exception reports why the final candidate failed.
                last = e;
            }
        }
        throw new UnableToFindFieldException(nomes, last);
    }

    public static Method findMethod(Class<?> cls, Object alvo, String[] nomes, Class<?>... tipos) {
        Exception last = null;
        for (String nome : nomes) {
            try {
                // Every candidate name is tried with the same parameter types.
                Method m = cls.getDeclaredMethod(nome, tipos);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new UnableToFindMethodException(nomes, last);
    }

    public static <T, E> T getPrivateValue(Class<? super E> cls, E instancia, String... nomes) {
        try {
            // A name that matches nothing surfaces as UnableToFindFieldException, not as the
            // access exception below.
            return (T) findField(cls, nomes).get(instancia);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(nomes, e);
        }
    }

    /**
     * cls may be a superclass of the instance's type, so a field declared on a parent class can be
     * set.
     */
    public static <T, E> void setPrivateValue(Class<? super T> cls, T instancia, E valor, String... nomes) {
        try {
            findField(cls, nomes).set(instancia, valor);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(nomes, e);
        }
    }
}
