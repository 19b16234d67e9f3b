/*
 * Implements EntityVersion by calling three server members through method handles that are looked
 * up by name at runtime, not linked at compile time. The static initializer must run its four
 * steps in order: index constants, encrypted parts from the source file name, decrypted strings,
 * then the name and class tables. Each handle is built on its first use by bootstrap, which reads
 * the owner class, member name and handle kind from the names table. Each result or failure is
 * stored once in a Linkage cell, so every later call reuses it.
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

import net.minecraft.server.v1_15_R1.EntityInsentient;
import net.minecraft.server.v1_15_R1.World;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_15_R1 implements EntityVersion {
    /**
     * Encrypted strings cut from the source file name; at least eight are read, and the array is
     * set to null once they are decrypted.
     */
    private static String[] encodedParts;
    /**
     * Descriptors for the call sites, indexed by the numeric id that bootstrap receives: id 0
     * converts the entity, 1 reads its world, 2 applies the animation.
     */
    private static String[] names;
    private static String[] decoded;
    /**
     * Index values that the rest of the class reads in place of literals; once initConstants has
     * run they are 0, 1, 3, 2, 4, 5, 6, 7, 8.
     */
    private static int[] constants;
    /**
     * Field types for field handles, picked by a number written in a descriptor.
     */
    private static Class[] classes;

    private static boolean isLessOrEqual(int left, int right) {
        return left <= right;
    }

    /**
     * Builds a fixed call site from descriptor names[id], for example id "1" reads names[1]. The
     * descriptor is split on decoded[0] into owner class, member name, a third part and a fourth
     * part.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String id, MethodType type) throws NoSuchMethodException, IllegalAccessException {
        try {
            String[] parts = names[Integer.parseInt(id)].split(decoded[constants[0]]);
            Class owner = Class.forName(parts[constants[0]]);
            String memberName = parts[constants[1]];
            MethodHandle handle = null;
            // the length of the third part selects the kind of handle
            int kind = parts[constants[2]].length();
            if (isLessOrEqual(kind, constants[3])) {
                // For methods the third part is a JVM descriptor, resolved with this class's
                // loader so server types can be found.
                MethodType methodType = MethodType.fromMethodDescriptorString((parts[constants[3]]), v1_15_R1.class.getClassLoader());
                if (isEqual(kind, constants[3])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) == " ".length() << " ".length()) {
                        return null;
                    }
                } else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if ((((0x40 ^ 0x5b) << " ".length() ^ (0xe8 ^ 0xbf)) & (0xfd ^ 0x80 ^ (0x72 ^ 0x75) << (" ".length() << " ".length()) ^ -" ".length())) != 0) {
                    return null;
                }
            } else {
                // For fields the third part is an index into classes; classes has one entry, so
                // only "0" resolves.
                Class fieldType = classes[Integer.parseInt(parts[constants[3]])];
                if (isEqual(kind, constants[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ((157 + 18 - 135 + 149 ^ (0x29 ^ 0x3e) << "   ".length()) <= 0) {
                        return null;
                    }
                } else if (isEqual(kind, constants[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (-" ".length() >= " ".length() << " ".length()) {
                        return null;
                    }
                } else if (isEqual(kind, constants[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (-" ".length() >= " ".length() << (" ".length() << " ".length())) {
                        return null;
                    }
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }

            // ConstantCallSite fixes the target, so a handle found here is never replaced.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any lookup failure is thrown as a BootstrapMethodError that keeps it as the cause.
            throw new BootstrapMethodError(e);
        }
    }
    /**
     * The values come from bit arithmetic, and the result is not ordered by index. For example,
     * entry 7 is (0x2B << 1) ^ 0x51 = 86 ^ 81 = 7, while entry 2 is 3 and entry 3 is 2.
     */
    private static void initConstants() {
        constants = new int[9];
        constants[ 0] = ((0x20 ^ 0x7B) << " ".length() ^ (69 + 172 - 158 + 96)) & ((0x75 ^ 0x60) << (" ".length() << " ".length()) ^ (0xF0 ^ 0xA1) ^ (-" ".length()));
        constants[ 1] =  " ".length();
        constants[ 2] =   "   ".length();
        constants[ 3] =  " ".length() << " ".length();
        constants[ 4] =  " ".length() << (" ".length() << " ".length());
        constants[ 5] = 0 ^ 5;
        constants[ 6] =   "   ".length() << " ".length();
        constants[ 7] = (0x68 ^ 0x43) << " ".length() ^ (0x4E ^ 0x1F);
        constants[ 8] =  " ".length() << "   ".length();
    }

    @Override
    public void playAnimation(Entity entity, int animation) {
        // The Bukkit entity must be a CraftEntity, or the cast throws ClassCastException.
        net.minecraft.server.v1_15_R1.Entity nmsEntity = toNmsEntity((CraftEntity) entity);
        // Only entities whose server object is an EntityInsentient pass this cast; any other
        // entity throws here.
        EntityInsentient insentient = (EntityInsentient) nmsEntity;

        // The int is narrowed to a byte, so only its low eight bits are kept, for example 300
        // becomes 44.
        setAnimation(getWorld(insentient), insentient, (byte) animation);
    }

    private static String decryptDes(String data, String key) {
        try {
            // An MD5 digest is 16 bytes, and DES takes an 8-byte key, so the digest is cut to
            // constants[8] = 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf((MessageDigest.getInstance("MD5")).digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], keySpec);
            byte[] plain = (cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure the stack trace is printed and null is returned, so the matching
            // decoded entry is null and a later split or parse on it fails.
            e.printStackTrace();
            return null;
        }
    }
    private static String decryptBlowfish(String data, String key) {
        try {
            // Blowfish uses the whole 16-byte MD5 digest as its key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init( constants[3], keySpec);
            byte[] plain = (cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Fills names[0], names[2] and names[1] from decoded[1], decoded[2] and decoded[3], so
     * decoded[0] is used only as the separator in bootstrap.
     */
    private static void initTables() {
        names = new String[constants[2]];
        names[constants[0]] = decoded[constants[1]];
        names[constants[3]] = decoded[constants[3]];
        names[constants[1]] = decoded[constants[2]];
        classes = new Class[constants[1]];
        classes[constants[0]] = World.class;
    }
    private static String decryptAes(String data, String key) {
        try {
            // The 32-byte SHA-256 digest gives a 256-bit AES key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[3], keySpec);
            byte[] plain = (cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each decoded entry pairs data with the part that follows it as key: 0 from parts 0 and 1 by
     * Blowfish, 1 from 2 and 3 by AES, 2 from 4 and 5 by AES, 3 from 6 and 7 by DES.
     */
    private static void initDecoded() {
        decoded = new String[constants[4]];
        decoded[constants[0]] = decryptBlowfish(encodedParts[constants[0]], encodedParts[constants[1]]);
        decoded[constants[1]] = decryptAes(encodedParts[constants[3]], encodedParts[constants[2]]);
        decoded[constants[3]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]]);
        decoded[constants[2]] = decryptDes(encodedParts[constants[6]], encodedParts[constants[7]]);
        encodedParts = null;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    // the encrypted parts are carried in the source file name
    private static void initEncoded() {
        // Frame 0 is this method, so the name read is the source file name stored for this class;
        // if that name is missing, indexOf throws and class initialization fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text runs from just after the first "ä" up to the last "ü", and is then split on
        // "ö".
        int startIndex = fileName.indexOf("ä") + constants[1];
        int endIndex = fileName.lastIndexOf("ü");
        encodedParts = fileName.substring(startIndex, endIndex).split("ö");
    }
    static {
        // The other three steps index through constants, so this must run first.
        initConstants();
        initEncoded();
        initDecoded();
        initTables();
    }

    /**
     * Cell 0 holds the call site for descriptor "0"; the first call builds it, and every later
     * call reuses the stored site or error.
     */
    private static net.minecraft.server.v1_15_R1.Entity toNmsEntity(CraftEntity entity) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", entityType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so each later call throws the same error without
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact static types of entityType(), which is why the argument
            // and result are typed and cast as they are.
            return (net.minecraft.server.v1_15_R1.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows any Throwable unchanged, checked ones included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a handle to bootstrap, shared by all three call sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(v1_15_R1.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // stored and rethrown like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Linkage.site rejects the call site unless its target has this exact type.
     */
    private static MethodType entityType() {
        Class[] parameters = new Class[] {CraftEntity.class};
        return MethodType.methodType(net.minecraft.server.v1_15_R1.Entity.class, parameters);
    }

    /**
     * Cell 2 is used with descriptor "2", and the handle's type must be (World, Entity, byte)void.
     */
    private static void setAnimation(World world, net.minecraft.server.v1_15_R1.Entity entity, byte status) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", setAnimationType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(world, entity, status);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType setAnimationType() {
        Class[] parameters = new Class[] { World.class, net.minecraft.server.v1_15_R1.Entity.class, byte.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3 is used with descriptor "1"; the cell number and the descriptor id are different
     * here.
     */
    private static World getWorld(EntityInsentient entity) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", worldType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (World) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType worldType() {
        Class[] parameters = new Class[] {EntityInsentient.class};
        return MethodType.methodType(World.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking, never both, so a call site is
     * linked once.
     */
    private static final class Linkage {
        /**
         * One cell for each linked item: 0 entity conversion, 1 bootstrap handle, 2 animation, 3
         * world.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when two threads link at once the first
         * result wins and both return that same stored entry.
         */
        static Linkage keep(int idx, Object x, LinkageError e) {
            cells.compareAndSet(idx, (Linkage) null, new Linkage(x, e));
            return cells.get(idx);
        }

        /**
         * Throws the stored error each time, so a link failure is reported on every call and not
         * only the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are passed to bootstrap as lookup, name and type, so args[2] is the MethodType the
         * caller expects.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors such as BootstrapMethodError pass through as they are; only other
                // throwables are wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Checks that the bootstrap handle takes a Lookup first, then returns its result
                // passed through an identity handle of type args[2].
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class) args[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError that is already the cause is returned as it is. Otherwise the
            // exception type picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError for any other type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(ex
                        .getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex
                            .getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex
                            .getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex
                            .getMessage());
                }

                // The cause is the exception's own cause when it has one, and the exception itself
                // when it does not.
                error.initCause(ex
                        .getCause() == null ? ex : ex
                        .getCause());
                return error;
            }

        }

        /**
         * The unchecked cast to T is erased, so any Throwable is thrown as it is, checked ones
         * included. The RuntimeException return type lets callers write throw so the compiler sees
         * the method end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
