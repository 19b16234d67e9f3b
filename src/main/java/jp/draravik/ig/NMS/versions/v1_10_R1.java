/*
 * Plays a numbered animation on a Bukkit entity for the v1_10_R1 server by linking three server
 * members at run time and calling them through cached method handles. The static block fills a
 * small integer table, splits this class's source file name into data and key pairs, decrypts them
 * into a separator and three member descriptors, then drops the pairs. Each call helper asks
 * bootstrap for a call site on first use, stores the site or its linking error in a shared
 * four-slot array, and invokes the target with exact types. playAnimation chains the helpers:
 * CraftEntity to server Entity, EntityInsentient to World, then World, Entity and byte to void.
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

import net.minecraft.server.v1_10_R1.EntityInsentient;
import net.minecraft.server.v1_10_R1.World;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_10_R1 implements EntityVersion {

    /**
     * Holds the value i at index i for 0 through 8. For example, index 0 evaluates 82 & ~82 = 0
     * and index 5 evaluates 75 ^ 78 = 5. The index 3 value 2 equals Cipher.DECRYPT_MODE.
     */
    private static int[] constants;
    /**
     * Pieces of the source file name, read as data and key pairs 0/1, 2/3, 4/5 and 6/7, so at
     * least eight are needed.
     */
    private static String[] fileNameParts;
    /**
     * Indexed by the call-site name that bootstrap parses, so name "0" reads entry 0.
     */
    private static String[] descriptors;
    /**
     * Indexed by the number in a field descriptor's fourth part.
     */
    private static Class[] fieldTypes;
    /**
     * Entry 0 is the separator bootstrap splits descriptors with; entries 1 to 3 become
     * descriptors.
     */
    private static String[] decoded;

    static {
        // Order matters: every step indexes through constants, initDecoded reads and then clears
        // fileNameParts, and initStrings copies from decoded.
        initConstants();
        initParts();
        initDecoded();
        initStrings();
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    /**
     * The key is the 16-byte MD5 digest of the key text; the data is Base64-decoded, decrypted and
     * read as UTF-8. Any failure prints the trace and yields null, which only surfaces when
     * bootstrap uses that entry.
     */
    private static String decryptBlowfish(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(v1_10_R1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        (constants = new int[9])[0] = (0x52 ^ 0x7b) << " ".length() & ~((0x2f ^ 6) << " ".length());
        v1_10_R1.constants[1] = " ".length();
        v1_10_R1.constants[2] = "   ".length();
        v1_10_R1.constants[3] = " ".length() << " ".length();
        v1_10_R1.constants[4] = " ".length() << " ".length() + " ".length();
        v1_10_R1.constants[5] = 0x1d ^ 0x56 ^ (0x76 ^ 0x51) << " ".length();
        v1_10_R1.constants[6] = "   ".length() << " ".length();
        v1_10_R1.constants[7] = 0xcf ^ 0x96 ^ (0x12 ^ 0x3d) << " ".length();
        v1_10_R1.constants[8] = " ".length() << "   ".length();
    }

    /**
     * Each entry pairs two adjacent file-name parts, data first and key second. A null result is
     * stored as is.
     */
    private static void initDecoded() {
        (decoded = new String[constants[4]])[constants[0]] = decryptBlowfish(fileNameParts[constants[0]], fileNameParts[constants[1]]);
        v1_10_R1.decoded[constants[1]] = decryptBlowfish(fileNameParts[constants[3]], fileNameParts[constants[2]]);
        v1_10_R1.decoded[constants[3]] = decryptDes(fileNameParts[constants[4]], fileNameParts[constants[5]]);
        v1_10_R1.decoded[constants[2]] = decryptAes(fileNameParts[constants[6]], fileNameParts[constants[7]]);
        // Only decoded is kept; running initDecoded again would throw a NullPointerException.
        v1_10_R1.fileNameParts = null;
    }

    /**
     * Uses the full 32-byte SHA-256 digest of the key text as the AES key. Failure handling
     * matches decryptBlowfish.
     */
    private static String decryptAes(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher instance = Cipher.getInstance("AES");
            instance.init(v1_10_R1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    // Bootstrap for the call sites: resolves a method or field handle from the decoded descriptor
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) throws NoSuchMethodException, IllegalAccessException {
        // Splits a descriptor into owner class name, member name, a kind marker whose length picks
        // the lookup, and a method descriptor or field-type index. Length 2 gives findVirtual and
        // length 0 or 1 gives findStatic. Length 3 gives a getter, 4 a static getter, 5 a setter
        // and longer a static setter. For example, a marker of length 4 with fourth part "0"
        // resolves a static getter of type World.
        try {
            // The separator is itself a decoded value, so a null entry in decoded makes split
            // throw, and the bootstrap then fails with that as the cause.
            final String[] parts = v1_10_R1.descriptors[Integer.parseInt(name)].split(v1_10_R1.decoded[constants[0]]);
            final Class<?> owner = Class.forName(parts[constants[0]]);
            final String memberName = parts[constants[1]];
            MethodHandle handle = null;
            final int length = parts[constants[2]].length();
            if (isLessOrEqual(length, constants[3])) {
                final MethodType methodType = MethodType.fromMethodDescriptorString(parts[constants[3]], v1_10_R1.class.getClassLoader());
                if (isEqual(length, constants[3])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (-" ".length() == ((0x1A ^ 0x21) & ~(0x8C ^ 0xB7))) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if (-" ".length() < -" ".length()) {
                    return null;
                }
            }
            else {
                // A bad number, or any index but 0 in the one-entry fieldTypes array, lands in the
                // catch.
                final Class<?> fieldType = v1_10_R1.fieldTypes[Integer.parseInt(parts[constants[3]])];
                if (isEqual(length, constants[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ((((0x82 ^ 0x9D) << (" ".length() << " ".length()) ^ (0x54 ^ 0x39)) & ((0xBA ^ 0xBF) << " ".length() ^ (0xA9 ^ 0xB2) ^ -" ".length())) != 0x0) {
                        return null;
                    }
                }
                else if (isEqual(length, constants[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() << " ".length() == ((0x39 ^ 0x24) << " ".length() ^ (0x1B ^ 0x46) ^ -" ".length())) {
                        return null;
                    }
                }
                else if (isEqual(length, constants[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() == 0) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            return new ConstantCallSite(handle);
        }
        catch (Exception ex) {
            // BootstrapMethodError is a LinkageError, so the call helpers cache it and rethrow it
            // on every later use.
            throw new BootstrapMethodError(ex);
        }
    }

    // The decryption inputs are taken from the source file name, between "ä" and "ü", separated by "ö"
    private static void initParts() {
        // Frame 0 of a fresh exception is this method, so this is the file name recorded for this
        // class. A missing name makes the static initializer fail.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Adding constants[1] = 1 skips the first "ä" itself.
        v1_10_R1.fileNameParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * DES takes an 8-byte key, so the MD5 digest is cut to its first constants[8] = 8 bytes.
     */
    private static String decryptDes(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(v1_10_R1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Name 0 gets decoded entry 3, name 1 gets entry 2 and name 2 gets entry 1. fieldTypes holds
     * only World.
     */
    private static void initStrings() {
        (descriptors = new String[constants[2]])[constants[3]] = v1_10_R1.decoded[constants[1]];
        v1_10_R1.descriptors[constants[1]] = v1_10_R1.decoded[constants[3]];
        v1_10_R1.descriptors[constants[0]] = v1_10_R1.decoded[constants[2]];
        (fieldTypes = new Class[constants[1]])[constants[0]] = World.class;
    }

    @Override
    public void playAnimation(final Entity entity, final int type) {
        // Throws ClassCastException for an entity that is not a CraftEntity. The next line does
        // the same for a server entity that is not an EntityInsentient.
        final net.minecraft.server.v1_10_R1.Entity handle = toNmsEntity((CraftEntity) entity);
        final EntityInsentient insentient = (EntityInsentient) handle;
        // Only the low 8 bits of type survive, so 300 becomes 44 and 255 becomes -1.
        sendEffect(getWorld(insentient), insentient, (byte) type);
    }

    private static net.minecraft.server.v1_10_R1.Entity toNmsEntity(final CraftEntity craftEntity) {
        // Threads may race here; keep's compare-and-set makes them all use the first stored
        // Linkage.
        Linkage<Object> linkage = (Linkage<Object>)Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", toNmsEntityType()), null);
            }
            catch (LinkageError linkageError) {
                // A failure is cached as well, so later calls rethrow it instead of running
                // bootstrap again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact matches the call's static types, so the result cast and the CraftEntity
            // argument must match toNmsEntityType exactly.
            return (net.minecraft.server.v1_10_R1.Entity)((CallSite)linkage.get()).getTarget().invokeExact(craftEntity);
        }
        catch (Throwable t) {
            // Rethrows what the target threw, checked or not, without wrapping.
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches this class's bootstrap handle in slot 1. Each site helper calls this first, so a
     * failure here is rethrown by all of them.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage<Object> linkage = (Linkage<Object>)Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_10_R1.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Converted so it fits the error field of Linkage.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType toNmsEntityType() {
        return MethodType.methodType(net.minecraft.server.v1_10_R1.Entity.class, new Class[] { CraftEntity.class });
    }

    private static void sendEffect(final World world, final net.minecraft.server.v1_10_R1.Entity entity, final byte b) {
        // Slot 2 uses site name "2", which is descriptors[2] and so decoded[1].
        Linkage<Object> linkage = (Linkage<Object>)Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", sendEffectType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        // The call has no cast, so its symbolic return type is void, matching sendEffectType.
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(world, entity, b);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType sendEffectType() {
        return MethodType.methodType(Void.TYPE, new Class[] { World.class, net.minecraft.server.v1_10_R1.Entity.class, Byte.TYPE });
    }

    private static World getWorld(final EntityInsentient entityInsentient) {
        // Slot 3 is paired with site name "1", so the cache slot and the descriptor index differ
        // here.
        Linkage<Object> linkage = (Linkage<Object>)Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", getWorldType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (World)((CallSite)linkage.get()).getTarget().invokeExact(entityInsentient);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getWorldType() {
        return MethodType.methodType(World.class, new Class[] { EntityInsentient.class });
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot in
     * cells.
     */
    private static final class Linkage<T>
    {
        static final AtomicReferenceArray<Linkage<?>> cells;
        final T value;
        final LinkageError error;
        
        Linkage(final T value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static <T> Linkage<T> keep(final int n, final T t, final LinkageError linkageError) {
            // Only the first keep for a slot stores anything; later calls get the existing entry
            // and their own arguments are dropped.
            Linkage.cells.compareAndSet(n, null, new Linkage<T>(t, linkageError));
            return (Linkage<T>)Linkage.cells.get(n);
        }
        
        T get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap with lookup, name and type. It then requires a CallSite whose
         * target type equals array[2]. Errors pass through unchanged, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The bootstrap must take at least two parameters with Lookup first. Its result
                // then passes through an identity handle of the class in array[2], which casts it
                // to that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the error follows the exception
            // type, with IncompatibleClassChangeError for anything not matched below.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The cast to T is erased, so any throwable leaves unwrapped. The RuntimeException
            // return type only lets callers write throw pass(t).
            throw (T)t;
        }
        
        static {
            // Slot 0 is the entity site, 1 the bootstrap handle, 2 the effect site and 3 the world
            // site.
            cells = new AtomicReferenceArray<Linkage<?>>(4);
        }
    }
}
