/*
 * Plays an entity status animation by reaching the server's entity handle, its world and a
 * status-broadcast call through method handles that are resolved at run time. The static
 * initializer fills a table of small ints, splits an encoded table taken from a stack frame's
 * source file name, decrypts four of its entries with DES, AES or Blowfish, and copies three of
 * the results into bootstrapSpecs. Each private call helper links its call site once through
 * bootstrap, which splits a spec into parts and looks up a virtual or static method or a field
 * accessor. The helper then caches the call site or the linkage error in Linkage.cells and calls
 * the target with invokeExact. The initializers must run in their fixed order, because each one
 * reads the arrays filled by the one before it.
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

import net.minecraft.server.v1_12_R1.EntityInsentient;
import net.minecraft.server.v1_12_R1.World;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_12_R1 implements EntityVersion {

    /**
     * Indexed by a call-site name parsed as an integer; each spec splits into class name, member
     * name, a part whose length picks the lookup kind, and a descriptor or a classes index.
     */
    private static String[] bootstrapSpecs;
    /**
     * Raw pieces cut from the file name; nulled once initDecoded has used them.
     */
    private static String[] encoded;
    /**
     * Entry numbers[0] is the separator bootstrap splits on; the other entries are copied into
     * bootstrapSpecs.
     */
    private static String[] decoded;
    /**
     * Field types for accessor specs, picked by the index in a spec's fourth part.
     */
    private static Class[] classes;
    /**
     * Read by every static method as array sizes, indexes, the cipher mode and lengths, so it must
     * be filled before anything else.
     */
    private static int[] numbers;

    @Override
    public void playAnimation(Entity entity, int status) {
        // A non-CraftEntity argument, or a handle that is not an EntityInsentient, throws
        // ClassCastException here.
        net.minecraft.server.v1_12_R1.Entity handle = getHandle((CraftEntity) entity);
        EntityInsentient insentient = (EntityInsentient) handle;
        // The cast keeps only the low 8 bits of status; for example 300 (0x12C) is sent as 44
        // (0x2C).
        broadcastStatus(getWorld(insentient), insentient, (byte) status);
    }

    static {
        // Any exception thrown in these steps fails class initialization, and later uses of the
        // class then throw NoClassDefFoundError.
        initNumbers();
        initEncoded();
        initDecoded();
        initTables();
    }

    /**
     * Values come from string lengths, XOR and shifts, so they are fixed when the class loads.
     */
    private static void initNumbers() {
        numbers = new int[9];
        numbers[0] = (0x8d ^ 0xb0) & ~(7 ^ 0x3a);
        numbers[1] = " ".length();
        numbers[2] = "   ".length();
        numbers[3] = " ".length() << " ".length();
        numbers[4] = " ".length() << (" ".length() << " ".length());
        numbers[5] = 0x7a ^ 0x7f;
        numbers[6] = "   ".length() << " ".length();
        numbers[7] = 0x11 ^ 8 ^ (0x9a ^ 0x95) << " ".length();
        numbers[8] = " ".length() << "   ".length();
    }

    /**
     * The key is the MD5 digest of the key string's UTF-8 bytes. The input is Base64 text,
     * decrypted in the mode numbers[3]. Any failure is printed and null is returned.
     */
    private static String decryptBlowfish(String input, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(numbers[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each call takes one encoded entry as ciphertext and another as the key string, so encoded
     * needs more than numbers[7] entries; otherwise initialization throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void initDecoded() {
        decoded = new String[numbers[4]];
        decoded[numbers[0]] = decryptDes(encoded[numbers[0]], encoded[numbers[1]]);
        decoded[numbers[1]] = decryptAes(encoded[numbers[3]], encoded[numbers[2]]);
        decoded[numbers[3]] = decryptBlowfish(encoded[numbers[4]], encoded[numbers[5]]);
        decoded[numbers[2]] = decryptAes(encoded[numbers[6]], encoded[numbers[7]]);
        encoded = null;
    }

    /**
     * Reached only through bootstrapHandle and Linkage.site. A null decoded separator or spec
     * throws NullPointerException, which the catch below wraps like any other failure.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            String[] result = bootstrapSpecs[Integer.parseInt(name)].split(decoded[numbers[0]]);
            Class<?> theClass = Class.forName(result[numbers[0]]);
            String methodName = result[numbers[1]];
            MethodHandle handle = null;
            // If this length is at most numbers[3], the spec names a method; an equal length picks
            // a virtual method and a shorter one a static method. A longer length names a field
            // accessor, and its exact value picks the getter or setter kind.
            int length = result[numbers[2]].length();
            if (lessOrEqual(length, numbers[3])) {
                // The descriptor is resolved with this class's loader, so the types it names must
                // be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(result[numbers[3]], v1_12_R1.class.getClassLoader());
                if (equalInts(length, numbers[3])) {
                    handle = lookup.findVirtual(theClass, methodName, methodType);
                } else {
                    handle = lookup.findStatic(theClass, methodName, methodType);
                }
            } else {
                // For field specs the fourth part is an integer index into classes, not a
                // descriptor.
                Class<?> fieldType = classes[Integer.parseInt(result[numbers[3]])];
                if (equalInts(length, numbers[2])) {
                    handle = lookup.findGetter(theClass, methodName, fieldType);
                } else if (equalInts(length, numbers[4])) {
                    handle = lookup.findStaticGetter(theClass, methodName, fieldType);
                } else if (equalInts(length, numbers[5])) {
                    handle = lookup.findSetter(theClass, methodName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(theClass, methodName, fieldType);
                }
            }
            // Any failure is thrown as a BootstrapMethodError that keeps it as the cause.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            throw new BootstrapMethodError(e);
        }
    }

    private static boolean equalInts(int arg1, int arg2) {
        return arg1 == arg2;
    }

    // The encrypted table is embedded in the source file name between the marker characters
    private static void initEncoded() {
        // The file name comes from the frame at index numbers[0] of a fresh exception's stack
        // trace. If that name lacks either marker, substring gets a bad range and throws.
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        // Adding numbers[1] moves the start past the opening marker, and lastIndexOf finds the
        // closing one.
        encoded = fileName.substring(fileName.indexOf("ä") + numbers[1], fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Arrays.copyOf cuts the MD5 digest to numbers[8] bytes to form the DES key. Any failure is
     * printed and null is returned.
     */
    private static String decryptDes(String input, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptAes(String input, String key) {
        try {
            // A SHA-256 digest gives a 32-byte key, so the JVM's crypto policy must allow 256-bit
            // AES; otherwise init throws and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(numbers[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The decoded slots are copied into bootstrapSpecs out of order, so a spec's index is the
     * call-site name a helper passes, not the slot it came from in decoded.
     */
    private static void initTables() {
        bootstrapSpecs = new String[numbers[2]];
        bootstrapSpecs[numbers[0]] = decoded[numbers[1]];
        bootstrapSpecs[numbers[3]] = decoded[numbers[3]];
        bootstrapSpecs[numbers[1]] = decoded[numbers[2]];
        classes = new Class[numbers[1]];
        classes[numbers[0]] = World.class;
    }

    private static boolean lessOrEqual(int arg1, int arg2) {
        return arg1 <= arg2;
    }

    /**
     * Links call site "0" on first use and then invokes it exactly. The argument and return types
     * must match getHandleType, or invokeExact throws.
     */
    private static net.minecraft.server.v1_12_R1.Entity getHandle(CraftEntity craftEntity) {
        // Two threads may both run bootstrap here, but keep stores only the first result and both
        // threads use that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "0", getHandleType()), null);
            } catch (LinkageError error) {
                // The error is cached, so later calls rethrow the same error and do not try to
                // link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (net.minecraft.server.v1_12_R1.Entity) ((CallSite) linked.get()).getTarget().invokeExact(craftEntity);
        } catch (Throwable throwable) {
            // Exceptions from the target, checked ones included, are rethrown unchanged without
            // being wrapped.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap. A ReflectiveOperationException is turned into the
     * matching LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(v1_12_R1.class, "bootstrap",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must equal bootstrap's declared signature exactly, or findStatic throws
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Linkage.site compares the linked target's type with this type and throws
     * WrongMethodTypeException if they differ.
     */
    private static MethodType getHandleType() {
        Class<?>[] parameters = {CraftEntity.class};
        return MethodType.methodType(net.minecraft.server.v1_12_R1.Entity.class,
                parameters);
    }

    /**
     * Uses call site "2". The byte parameter type must stay byte to match broadcastStatusType
     * under invokeExact.
     */
    private static void broadcastStatus(World world,
            net.minecraft.server.v1_12_R1.Entity entity, byte b) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "2", broadcastStatusType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(world, entity, b);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType broadcastStatusType() {
        Class<?>[] parameters = {World.class,
                net.minecraft.server.v1_12_R1.Entity.class, byte.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static World getWorld(EntityInsentient entityInsentient) {
        // Uses cell 3 but spec "1", so the cache index and the spec name do not match here.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "1", getWorldType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (World) ((CallSite) linked.get()).getTarget().invokeExact(entityInsentient);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getWorldType() {
        Class<?>[] parameters = {EntityInsentient.class};
        return MethodType.methodType(World.class, parameters);
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, and get returns the
     * value or throws the error.
     */
    private static final class Linkage {

        /**
         * Slot 0 caches getHandle, slot 1 the bootstrap handle, slot 2 broadcastStatus and slot 3
         * getWorld; the length must cover the highest slot used.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(
                4);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins; a losing caller gets the stored entry, which may hold an error
         * even if its own attempt worked.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type, so bootstrapArgs[2] is the type the caller
         * asked for. Errors pass through unchanged; other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... bootstrapArgs) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... bootstrapArgs) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) bootstrapArgs[2]).invoke(bootstrapHandle
                        .invokeWithArguments(bootstrapArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the checks run in
         * order, so a later matching check replaces the error made by an earlier one. For example,
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The unchecked cast is erased, so the throwable is rethrown as it is and the declared
         * RuntimeException is never returned. Callers write throw Linkage.pass(...) so the
         * compiler sees that the method ends there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
