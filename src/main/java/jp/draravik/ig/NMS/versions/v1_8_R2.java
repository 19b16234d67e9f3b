/*
 * Plays an animation on a Bukkit entity by calling server-internal members through method handles
 * linked at run time. playAnimation turns the Bukkit entity into the server entity, reads that
 * entity's world, and passes both plus the animation id to a world routine; each step runs through
 * a CallSite built once and cached in a slot of Linkage.cells. Linking calls bootstrap, which
 * splits a memberTable entry and chooses a virtual, static, getter or setter lookup. The entries
 * are decoded from the source file name during static initialisation, so the static fields must
 * stay in their current order.
 */
package jp.draravik.ig.NMS.versions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_8_R2.EntityInsentient;
import net.minecraft.server.v1_8_R2.World;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_8_R2 implements EntityVersion {

    /**
     * Must be initialised before decodedNames, which reads parts 0 to 7, so the file name must
     * yield at least eight parts or class initialisation fails with
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] encodedNames = encodedNames();

    /**
     * Element 0 is the separator bootstrap splits entries with, and elements 1 to 3 become
     * memberTable entries 0 to 2; a decrypt failure leaves null here, which later surfaces from
     * bootstrap as a BootstrapMethodError.
     */
    private static final String[] decodedNames = new String[]{
            blowfishDecrypt(encodedNames[0], encodedNames[1]),
            xorDecode(encodedNames[2], encodedNames[3]),
            desDecrypt(encodedNames[4], encodedNames[5]),
            blowfishDecrypt(encodedNames[6], encodedNames[7])
    };

    /**
     * Used only as indexes: slots 0, 1, 2 and 3 give split parts 0, 1, 3 and 2, and slots 3, 2, 4
     * and 5 give the marker lengths 2, 3, 4 and 5 that bootstrap compares against.
     */
    private static final int[] intConstants = intConstants();

    private static final String[] memberTable = memberTable();

    /**
     * Field types are looked up here by the decimal index in a table entry; index 0 is World.
     */
    private static final Class[] classTable = classTable();

    @Override
    public void playAnimation(Entity entity, int id) {
        // Throws ClassCastException if the Bukkit entity is not a CraftEntity, or if the server
        // entity is not an EntityInsentient.
        net.minecraft.server.v1_8_R2.Entity e = toNmsEntity((CraftEntity) entity);
        // The id is narrowed to a byte, so values outside -128..127 wrap, e.g. 300 becomes 44.
        setAnimation(getEntityWorld((EntityInsentient) e), e, (byte) id);
    }

    private static Class[] classTable() {
        Class[] table = new Class[1];
        table[0] = World.class;
        return table;
    }

    // The encoded member names are stored in the source file name, between 'ä' and 'ü', separated by 'ö'
    private static String[] encodedNames() {
        // The top stack frame is this method, so the name is this class's recorded source file; if
        // either marker is missing, lastIndexOf gives -1 and substring throws.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        return fileName.substring(fileName.indexOf("ä") + 1, fileName.lastIndexOf("ü")).split("ö");
    }

    private static int[] intConstants() {
        return new int[]{0, 1, 3, 2, 4, 5, 6, 7, 8};
    }

    private static String[] memberTable() {
        String[] table = new String[3];
        table[0] = decodedNames[1];
        table[1] = decodedNames[2];
        table[2] = decodedNames[3];
        return table;
    }

    private static String blowfishDecrypt(String string, String key) {
        try {
            // The key is the 16-byte MD5 digest of the key string; any failure is printed and null
            // returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String base64, String key) {
        // The input is Base64 text that decodes, as UTF-8, to the XORed string; char i is XORed
        // with key char i modulo the key length, so key "ab" uses a, b, a for three chars, and an
        // empty key throws ArithmeticException.
        base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int count = 0;
        char[] chars = base64.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            builder.append((char) (c ^ keyChars[count % keyChars.length]));
            ++count;
            ++i;
        }
        return String.valueOf(builder);
    }

    private static String desDecrypt(String str, String key) {
        try {
            // DES needs an 8-byte key, so only the first 8 of the 16 MD5 bytes are kept.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean equal(int a, int b) {
        return a == b;
    }

    private static net.minecraft.server.v1_8_R2.Entity toNmsEntity(CraftEntity entity) {
        // Slot 0 caches the conversion call site, built from table entry "0"; a LinkageError is
        // cached as well, so later calls rethrow it instead of linking again.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", craftEntityType()), null);
            } catch (LinkageError le) {
                cell = Linkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the CraftEntity argument and the Entity return cast to match
            // craftEntityType exactly, which site checked when linking.
            return (net.minecraft.server.v1_8_R2.Entity) ((CallSite) cell.get()).getTarget().invokeExact(entity);
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, so checked exceptions from the
            // target are not wrapped.
            throw pass(throwable);
        }
    }

    // Entry format: class, member name, descriptor or class table index, and a marker whose length selects the lookup kind
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        MethodHandle link;
        try {
            // The call-site name is a decimal index into memberTable, e.g. "2" selects the third
            // entry.
            String[] split = memberTable[Integer.parseInt(string)].split(decodedNames[0]);
            Class<?> aClass = Class.forName(split[intConstants[0]]);
            String s = split[intConstants[1]];
            link = null;
            int length = split[intConstants[2]].length();
            // With the constants this reads: a marker of length 2 gives findVirtual and a shorter
            // one gives findStatic; lengths 3, 4 and 5 give getter, static getter and setter, and
            // any longer marker a static setter.
            if (lessOrEqual(length, intConstants[3])) {
                // The descriptor is resolved with this class's loader so the server types it names
                // can be found.
                MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[intConstants[3]], v1_8_R2.class.getClassLoader());
                if (equal(length, intConstants[3])) {
                    link = lookup.findVirtual(aClass, s, fromMethodDescriptorString);
                } else {
                    link = lookup.findStatic(aClass, s, fromMethodDescriptorString);
                }
            } else {
                Class fieldType = classTable[Integer.parseInt(split[intConstants[3]])];
                if (equal(length, intConstants[2])) {
                    link = lookup.findGetter(aClass, s, fieldType);
                } else if (equal(length, intConstants[4])) {
                    link = lookup.findStaticGetter(aClass, s, fieldType);
                } else if (equal(length, intConstants[5])) {
                    link = lookup.findSetter(aClass, s, fieldType);
                } else {
                    link = lookup.findStaticSetter(aClass, s, fieldType);
                }
            }
            // A ConstantCallSite target never changes, so the cached slot stays valid.
            return new ConstantCallSite(link);
        } catch (Exception ex) {
            // Any lookup failure is thrown as a BootstrapMethodError that keeps it as the cause.
            throw new BootstrapMethodError(ex);
        }
    }

    private static final class Linkage {

        /**
         * Slots: 0 entity conversion, 1 the bootstrap handle, 2 the animation call, 3 the world
         * read; each slot is written at most once.
         */
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, each receives
            // whichever Linkage was stored first, which may not be the one it built.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }


        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the call-site name and the expected MethodType, in
                // that order.
                Object res = bootstrap.invokeWithArguments(arguments);
                if (!(res instanceof CallSite))
                    throw new ClassCastException();
                // arguments[2] is the expected MethodType. invokeExact at the call sites needs the
                // target type to match it exactly.
                if (!((CallSite) res).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return res;
            } catch (Error e) {
                // Errors, including BootstrapMethodError from bootstrap, pass through; other
                // throwables are wrapped.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first; the
                // result is passed through an identity handle for the class in arguments[2], which
                // casts it to that type.
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // maps to its matching error, e.g. NoSuchMethodException to NoSuchMethodError, with
            // IncompatibleClassChangeError for any other kind.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }


    }

    private static final MethodType craftEntityType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = CraftEntity.class;
        return MethodType.methodType(net.minecraft.server.v1_8_R2.Entity.class, args);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds a handle to bootstrap itself, shared by all three call sites.
        Linkage cell = Linkage.cells.get(1);

        if (cell == null) {
            try {
                // Found by name with the (Lookup, String, MethodType) CallSite signature; renaming
                // bootstrap or changing its parameters breaks every link.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_8_R2.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError le) {
                cell = Linkage.keep(1, null, le);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static final MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, args);
    }

    private static void setAnimation(World world, net.minecraft.server.v1_8_R2.Entity entity, byte animation) {
        // Slot 2 links table entry "2"; its handle must have exactly type (World, Entity, byte)
        // returning void.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", setAnimationType()), null);
            } catch (LinkageError le) {
                cell = Linkage.keep(2, null, le);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(world, entity, animation);
        } catch (Throwable throwable) {
            throw pass(throwable);
        }
    }

    private static MethodType setAnimationType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = World.class;
        args[1] = net.minecraft.server.v1_8_R2.Entity.class;
        args[2] = byte.class;
        return MethodType.methodType(void.class, args);
    }

    private static World getEntityWorld(EntityInsentient entity) {
        // Slot 3 links table entry "1", so slot numbers and entry numbers do not line up.
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", worldType()), null);
            } catch (LinkageError le) {
                cell = Linkage.keep(3, null, le);
            }
        }
        try {
            // The handle must take an EntityInsentient and return exactly World.
            return (World) ((CallSite) cell.get()).getTarget().invokeExact(entity);
        } catch (Throwable throwable) {
            throw pass(throwable);
        }
    }

    private static MethodType worldType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = EntityInsentient.class;
        return MethodType.methodType(World.class, args);
    }


    /**
     * The cast to T is erased, so the original throwable is rethrown without the compiler
     * requiring it to be declared; callers write throw pass(t) so their code still compiles, and
     * the return value is never produced.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
