/*
 * Implements EntityVersion for the v1_8_R3 server: playAnimation turns a Bukkit entity into its
 * server entity, obtains a World from it and passes world, entity and a byte to a third server
 * member. None of the three server calls is written directly; each goes through a CallSite built
 * by the private bootstrap, which resolves a member from a descriptor held in names. Those
 * descriptors are decrypted during static initialisation from segments of this class's source file
 * name. Resolved sites are cached in Linkage.cells, the first stored result winning, and a failed
 * lookup is cached as a LinkageError that every later call rethrows.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_8_R3.EntityInsentient;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_8_R3 implements EntityVersion {

    static {
        // The order is required: loadParts indexes with ints, loadStrings reads parts, and
        // loadNames reads strings, so reordering leaves an array null and class initialisation
        // fails.
        loadInts();
        loadParts();
        loadStrings();
        loadNames();
    }

    private static void loadInts() {
        // ints[1] is 1, ints[3] is 2, ints[2] is 3, ints[4] is 4 and ints[6] is 6, following from
        // string lengths and shifts.
        ints = new int[8];
        ints[0] = ((0xD ^ 0x30) << (" ".length())
                ^ (0xBF ^ 0x8A)) & (0xC ^ 0x5F ^ (0x2C ^ 0x2B) << (" ".length() << " ".length())
                ^ -(" ".length()));
        ints[1] = " ".length();
        ints[2] = "   ".length();
        ints[3] = " ".length() << (" ".length());
        ints[4] = " ".length() << (" ".length() << " ".length());
        ints[5] = (0x2B ^ 0x3A) << (" ".length())
                ^ (0x50 ^ 0x77);
        ints[6] = "   ".length() << (" ".length());
        ints[7] = (0x5F ^ 0x6) ^ (0x35 ^ 0x1A) << (" ".length());
    }

    // The encoded parts are carried in the source file name of this class.
    private static void loadParts() {
        // getFileName can return null when the class carries no source file attribute, and the
        // substring below then throws, failing class initialisation.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // The "ä" itself is skipped by adding ints[1], which is 1; with too few "ö"-separated
        // entries, loadStrings fails on the array access.
        parts = fileName.substring(fileName.indexOf("ä") + ints[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void loadStrings() {
        strings = new String[ints[4]];
        // The entry at ints[0] is the separator that bootstrap splits descriptors on; each other
        // entry decrypts one part using the part paired with it as key text.
        strings[ints[0]] = decode(parts[ints[0]], parts[ints[1]]);
        strings[ints[1]] = decrypt(parts[ints[3]], parts[ints[2]]);
        strings[ints[3]] = decrypt(parts[ints[4]], parts[ints[5]]);
        strings[ints[2]] = decrypt(parts[ints[6]], parts[ints[7]]);
        parts = null;
    }

    private static void loadNames() {
        // names[2] gets strings[1] and names[1] gets strings[3], so the call-site names "0", "1"
        // and "2" reach a reordered view of strings.
        names = new String[ints[2]];
        names[ints[3]] = strings[ints[1]];
        names[ints[0]] = strings[ints[3]];
        names[ints[1]] = strings[ints[2]];
        classes = new Class[ints[1]];
        classes[ints[0]] = World.class;
    }

    @Override
    public void playAnimation(Entity entity, int i) {
        // A non-CraftEntity, or a server entity that is not an EntityInsentient, fails here with
        // ClassCastException.
        net.minecraft.server.v1_8_R3.Entity nms = toNmsEntity((CraftEntity) entity);
        EntityInsentient insentient = (EntityInsentient) nms;
        // Narrowing keeps only the low 8 bits, so an i of 300 is passed as 44.
        broadcastEffect(getWorld(insentient), insentient, (byte) i);
    }

    /**
     * Must equal the resolved handle's type exactly, since Linkage.site rejects a mismatch with
     * WrongMethodTypeException and invokeExact needs the exact type.
     */
    private static MethodType getWorldType() {
        return MethodType.methodType(
                // return
                World.class,
                // parameters
                EntityInsentient.class);
    }

    private static MethodType broadcastEffectType() {
        return MethodType.methodType(
                // return
                void.class,
                // parameters
                World.class, net.minecraft.server.v1_8_R3.Entity.class, byte.class);
    }

    private static MethodType toNmsEntityType() {
        return MethodType.methodType(
                // return
                net.minecraft.server.v1_8_R3.Entity.class,
                // parameters
                CraftEntity.class);
    }

    /**
     * Cell 1 alone holds a MethodHandle rather than a CallSite, and it is shared by all three
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage.Hold hold = Linkage.cells.get(1);
        if (hold == null) {
            try {
                hold = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_8_R3.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                hold = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                hold = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) hold.get();
    }


    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The call-site name is a decimal index into names, as "0", "1" or "2" in the callers;
            // anything else fails in parseInt or the array access and fails the bootstrap.
            String[] segments = names[Integer.parseInt(string)].split(strings[ints[0]]);
            // Segment 0 names the class, segment 1 the member, segment 2 a method descriptor or an
            // index into classes, and segment 3 is the selector s; Class.forName uses this class's
            // loader and initialises the class.
            Class<?> theClass = Class.forName(segments[ints[0]]);
            String name = segments[ints[1]];
            String s = segments[ints[2]];
            MethodHandle handle = null;
            // The length of the third segment selects the kind of member.
            int n = s.length();
            // A selector of length 2 picks a virtual method and a shorter one a static method; for
            // fields, length 3 gives a getter, 4 a static getter, ints[5] a setter and any other
            // length a static setter.
            if (v1_8_R3.isLessOrEqual(n, ints[3])) {
                MethodType methodType2 = MethodType.fromMethodDescriptorString(segments[ints[3]], v1_8_R3.class.getClassLoader());
                if (v1_8_R3.isEqual(n, ints[3])) {
                    handle = lookup.findVirtual(theClass,
                            name, methodType2);
                } else {
                    handle = lookup.findStatic(theClass,
                            name, methodType2);
                }
            } else {
                // Only classes[ints[0]] is filled, so any other index throws and surfaces as
                // BootstrapMethodError.
                Class<?> theClass2 = classes[Integer.parseInt(segments[ints[3]])];
                if (v1_8_R3.isEqual(n, ints[2])) {
                    handle = lookup.findGetter(theClass, name, theClass2);
                } else if (v1_8_R3.isEqual(n, ints[4])) {
                    handle = lookup.findStaticGetter(theClass, name, theClass2);
                } else if (v1_8_R3.isEqual(n, ints[5])) {
                    handle = lookup.findSetter(theClass, name, theClass2);
                } else {
                    handle = lookup.findStaticSetter(theClass,
                            name,
                            theClass2);
                }
            }
            return new ConstantCallSite(handle);
        } catch (Exception exception) {
            // Only Exceptions are wrapped; an Error such as one from Class.forName propagates
            // unchanged.
            throw new BootstrapMethodError(exception);
        }
    }


    private static MethodType bootstrapType() {
        // Lookup, String, MethodType is the shape findStatic in bootstrapHandle must match; the
        // declared checked exceptions do not enter the type.
        Class<?>[] parameterTypes = new Class<?>["   ".length()];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[" ".length()] = String.class;
        parameterTypes["  ".length()] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameterTypes);
    }


    private static String decrypt(String string, String s) {
        try {
            // The key is the 16-byte MD5 digest of the key text's UTF-8 bytes; ints[3] is 2, the
            // value of Cipher.DECRYPT_MODE.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // A failure yields null, which later makes bootstrap throw NullPointerException,
            // reported as BootstrapMethodError.
            ex.printStackTrace();
        }
        return null;
    }

    private static String decode(String string, String s) {
        // Each decoded char is XORed with the key char at position n modulo key length, n starting
        // at ints[0] and cycling; an empty key makes the modulo throw ArithmeticException.
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] charArray = s.toCharArray();
        int n = ints[0];
        for (char c : string.toCharArray()) {
            stringBuilder.append((char) (c ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isEqual(int n, int i) {
        return n == i;
    }

    private static net.minecraft.server.v1_8_R3.Entity toNmsEntity(CraftEntity craftEntity) {
        // Resolution is lazy; two racing threads may both bootstrap, but keep's compareAndSet
        // stores one result and both use it.
        Linkage.Hold hold = Linkage.cells.get(0);
        if (hold == null) {
            try {
                hold = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", toNmsEntityType()), null);
            } catch (LinkageError error) {
                hold = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches only because the argument is typed CraftEntity and the result is
            // cast to Entity, giving the exact (CraftEntity)Entity type.
            return (net.minecraft.server.v1_8_R3.Entity) ((CallSite) hold.get()).getTarget().invokeExact(craftEntity);
        } catch (Throwable throwable) {
            // The original throwable is rethrown unwrapped, checked or not; the throw keyword only
            // tells the compiler the path ends.
            throw Linkage.pass(throwable);
        }
    }

    private static void broadcastEffect(World world, net.minecraft.server.v1_8_R3.Entity entity, byte b) {
        Linkage.Hold hold = Linkage.cells.get(2);
        if (hold == null) {
            try {
                hold = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", broadcastEffectType()), null);
            } catch (LinkageError error) {
                hold = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) hold.get()).getTarget().invokeExact(world, entity, b);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static boolean isLessOrEqual(int n, int i) {
        return n <= i;
    }


    private static World getWorld(EntityInsentient entityInsentient) {
        Linkage.Hold hold = Linkage.cells.get(3);
        if (hold == null) {
            try {
                // Call-site name "1" is stored in cell 3, so cell numbers and names do not line
                // up.
                hold = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),  "1", getWorldType()), null);
            } catch (LinkageError error) {
                hold = Linkage.keep(3, null, error);
            }
        }
        try {
            return (World) ((CallSite) hold.get()).getTarget().invokeExact(entityInsentient);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Indexed by the decimal call-site names; entries are split on strings[ints[0]].
     */
    private static String[] names;
    private static String[] strings;
    private static String[] parts;
    private static int[] ints;
    private static Class[] classes;
    private static final class Linkage {

        // Rethrows any throwable unchanged, including checked ones.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so no check happens and the RuntimeException return is
            // never produced.
            throw (T) throwable;
        }

        /**
         * Carries either a result or a LinkageError; get rethrows the same error instance on every
         * call.
         */
        static final class Hold {

            final Object value;

            final LinkageError error;

            Hold(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (error != null) {
                    throw error;
                }
                return value;
            }
        }

        /**
         * Cells 0, 2 and 3 hold the sites for toNmsEntity, broadcastEffect and getWorld, cell 1
         * the bootstrap handle; null means not yet resolved.
         */
        static final AtomicReferenceArray<Hold> cells = new AtomicReferenceArray<>(4);

        static Hold keep(int cell, Object value, LinkageError error) {
            Hold hold = new Hold(value, error);
            // Only the first Hold is kept, so a later success cannot replace a cached failure or
            // the reverse; reading back returns the winner.
            cells.compareAndSet(cell, null, hold);
            return cells.get(cell);
        }


        static LinkageError failure(ReflectiveOperationException exception) {
            // NoSuchMethodException maps to NoSuchMethodError, NoSuchFieldException to
            // NoSuchFieldError, IllegalAccessException to IllegalAccessError, and anything else to
            // IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error is built from a message alone, so its cause is still unset and
            // initCause can attach the reflective cause, or the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Errors pass through unchanged; any other throwable from the bootstrap becomes
                // BootstrapMethodError.
                Object output = bootstrap.invokeWithArguments(arguments);
                if (!(output instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller expects, so a site whose target
                // differs is rejected before it is cached.
                if (!((CallSite) output).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return output;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }

}
