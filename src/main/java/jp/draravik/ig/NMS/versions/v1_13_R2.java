/*
 * Plays an entity status animation on a v1_13_R2 server. It turns a Bukkit entity into its server
 * entity, reads that entity's world and sends the status byte, and each of these three server
 * calls goes through a method handle, not a direct reference. A static initializer must run its
 * steps in order: it fills a table of small integers, reads eight string parts from the class's
 * source file name, decodes four strings from them by XOR, AES and Blowfish, and builds the member
 * descriptors from those strings. The bootstrap method turns a descriptor into a constant call
 * site. Each calling method caches its call site, or the linkage error raised while resolving it,
 * in its own local class, so later calls reuse the first stored result.
 */
package jp.draravik.ig.NMS.versions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_13_R2.EntityInsentient;
import net.minecraft.server.v1_13_R2.World;

import org.bukkit.craftbukkit.v1_13_R2.entity.CraftEntity;
import org.bukkit.entity.Entity;

/**
 * Every reflective call goes through one of the site methods, which link a call site lazily by
 * descriptor index and cache it, so the entity code below names no server member directly.
 */
@SuppressWarnings({"unchecked", "Duplicates"})
public class v1_13_R2 implements EntityVersion
{
    // Small integer constants filled by init; later code uses them for array indexes, the cipher
    // mode and handle kinds in place of literals. Traced values: index 0 holds 0, 1 holds 1, 2
    // holds 3, 3 holds 2, 4 holds 4, 5 holds 5, 6 holds 6 and 7 holds 7.
    private static int[] numbers;
    // Four decoded strings. Index 0 is the separator that bootstrap splits descriptors on, and
    // String.split treats it as a regular expression; indexes 1 to 3 become descriptor text.
    private static String[] strings;
    // Parts read from the source file name, used in pairs of encoded text and key by
    // decodeStrings, which then sets this field to null.
    private static String[] encodedParts;
    // Field types that field-kind descriptors pick by index; only index 0, World, is set.
    private static Class[] fieldTypes;
    // Descriptor text for each call site, indexed by the number parsed from the name passed to
    // bootstrap.
    private static String[] descriptors;

    private static boolean lessOrEqual(int left, int right)
    {
        return left <= right;
    }

    // Converts the Bukkit entity to its server entity and reads that entity's world. It then
    // passes the world, the entity and the id as a status byte to the third call site.
    @Override
    public void playAnimation(Entity entity, int id)
    {
        net.minecraft.server.v1_13_R2.Entity nmsEntity = toNmsEntity((CraftEntity)entity);
        // The cast requires an EntityInsentient, so any other server entity type throws
        // ClassCastException here, before any world lookup.
        EntityInsentient insentient = (EntityInsentient)nmsEntity;
        // Casting to byte keeps only the low eight bits, so 300 becomes 44 and 255 becomes -1.
        sendStatus(getWorld(insentient), insentient, (byte)id);
    }

    private static boolean lessThan(int left, int right)
    {
        return left < right;
    }

    // Hashes the key with MD5 to get a 16-byte Blowfish key, Base64-decodes the input and decrypts
    // it with the provider's default Blowfish mode and padding, then reads the result as UTF-8.
    // Any failure, such as bad Base64 or a padding mismatch, prints the stack trace and yields
    // null, and decodeStrings stores that null without checking it.
    private static String decryptBlowfish(String encoded, String key)
    {
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // numbers[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Must run before every other static step, because each of them reads numbers.
    private static void init()
    {
        numbers = new int[8];
        // 0x40^0x07 is 0x47 and 0x72^0x35 is also 0x47, so this ANDs a value with its own
        // complement and yields 0.
        numbers[0] = (0x40^0x07)&(~(0x72^0x35));
        numbers[1] = " ".length();
        numbers[2] = "   ".length();
        // 1 shifted left by 1 gives 2.
        numbers[3] = " ".length() << " ".length();
        // 1 shifted left by 2 gives 4.
        numbers[4] = " ".length() << (" ".length() << " ".length());
        // 0x82^0xA9 is 0x2B, and shifted left once it is 0x56; 0x4B^0x18 is 0x53, and 0x56^0x53
        // gives 5.
        numbers[5] = ((0x82^0xA9)<<" ".length())^(0x4B^0x18);
        // 3 shifted left by 1 gives 6.
        numbers[6] = "   ".length()<<" ".length();
        // 0x71^0x76 gives 7.
        numbers[7] = (0x71^0x76);
    }

    // Base64-decodes the input, reads the bytes as UTF-8, then XORs each character with the key
    // character at the same position, cycling through the key. With a three-character key, the
    // character at index 4 uses key character 4 % 3 = 1. An empty key makes the modulo divide by
    // zero as soon as there is an input character, while empty input returns an empty string.
    private static String decodeXor(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] chars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        int index = numbers[0];
        while (lessThan(index, length)) {
            char c = encodedChars[index];
            // XOR of two 16-bit chars stays within char range, so each input character maps to
            // exactly one output character.
            sb.append((char)(c^chars[keyIndex % chars.length]));
            "".length();
            // keyIndex always moves in step with index, so the key offset equals the character
            // position.
            keyIndex++;
            index++;
            "".length();
            if (" ".length() <= -" ".length()) return null;
        }
        return String.valueOf(sb);
    }

    // Follows the same steps as decryptBlowfish, but the key is the 32-byte SHA-256 digest of the
    // key text, which gives a 256-bit AES key, and the provider's default AES transformation is
    // used. On any failure it prints the stack trace and returns null.
    private static String decryptAes(String encoded, String key)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(numbers[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isEqual(int left, int right)
    {
        return left == right;
    }

    // Descriptor slot 0 takes strings[2], slot 1 takes strings[1] and slot 2 takes strings[3].
    // These slot numbers must match the names "0", "1" and "2" used by toNmsEntity, getWorld
    // and sendStatus.
    private static void initDescriptors()
    {
        // Three slots, one per call site. A name passed to bootstrap that does not parse to 0, 1
        // or 2 throws inside bootstrap's try, which wraps it.
        descriptors = new String[numbers[2]];
        descriptors[numbers[1]] = strings[numbers[1]];
        descriptors[numbers[3]] = strings[numbers[3]];
        descriptors[numbers[0]] = strings[numbers[2]];
        // A field-kind descriptor whose fourth part is "0" resolves its field type to World.
        fieldTypes = new Class[numbers[1]];
        fieldTypes[numbers[0]] = World.class;
    }

    // Bootstrap for every call site. The name is a descriptor index, and the descriptor splits
    // into owner class, member name, kind marker and either a method descriptor or a field-type
    // index. Any failure is thrown as a BootstrapMethodError that keeps it as the cause.
    private static CallSite bootstrap(Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException
    {
        // Every branch below assigns this, so it stays null only when an exception skips ahead to
        // the catch.
        MethodHandle handle = null;
        try {
            // Needs initDescriptors to have run. A null separator or descriptor left by a failed
            // decode shows up here as a NullPointerException, which the catch wraps.
            String[] parts = descriptors[Integer.parseInt(name)].split(strings[numbers[0]]);
            // Class.forName here uses this class's defining loader, so the owner class must be
            // visible to that loader.
            Class<?> owner = Class.forName(parts[numbers[0]]);
            String memberName = parts[numbers[1]];
            // the length of the third part selects the kind of member handle
            int kind = parts[numbers[2]].length();
            MethodType methodType;
            // Kinds 0 to 2 are methods whose fourth part is a method descriptor: kind 2 is an
            // instance method, and 0 or 1 a static one. Kinds 3 and above are fields whose fourth
            // part indexes fieldTypes: 3 is an instance getter, 4 a static getter, 5 an instance
            // setter, and any larger kind a static setter.
            if (lessOrEqual(kind, numbers[3])) {
                methodType = MethodType.fromMethodDescriptorString(parts[numbers[3]], v1_13_R2.class.getClassLoader());
                if (isEqual(kind, numbers[3])) {
                    // findVirtual adds the owner as the first parameter, the receiver, so the
                    // handle type is the owner followed by the descriptor's parameters. The
                    // caller's site check requires this to equal its requested type exactly.
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (-" ".length() > 0) return null;
                } else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if (" ".length()<<(" ".length()<<" ".length()) <= 0) return null;
            } else {
                Class<?> fieldType = fieldTypes[Integer.parseInt(parts[numbers[3]])];
                if (isEqual(kind, numbers[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ("   ".length() == " ".length()) return null;
                } else if (isEqual(kind, numbers[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (-"  ".length() > 0) return null;
                } else if (isEqual(kind, numbers[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length()<<(" ".length()<<" ".length()) > " ".length()<<(" ".length()<<" ".length())) return null;
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A constant call site never relinks, so the resolved member stays fixed for as long
            // as the caller keeps the site.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // BootstrapMethodError is a LinkageError, so the callers' LinkageError catch caches it
            // and every later call rethrows that same error.
            throw new BootstrapMethodError(e);
        }
    }

    // Turns the eight parts into four strings, each from an encoded part and the key part next to
    // it. Parts 0 and 1 give strings[0] by XOR, parts 2 and 3 give strings[1] by AES, parts 4 and
    // 5 give strings[2] by Blowfish, and parts 6 and 7 give strings[3] by AES. readEncodedParts
    // must have run first and produced at least eight parts.
    private static void decodeStrings()
    {
        strings = new String[numbers[4]];
        strings[numbers[0]] = decodeXor(encodedParts[numbers[0]], encodedParts[numbers[1]]);
        strings[numbers[1]] = decryptAes(encodedParts[numbers[3]], encodedParts[numbers[2]]);
        strings[numbers[3]] = decryptBlowfish(encodedParts[numbers[4]], encodedParts[numbers[5]]);
        strings[numbers[2]] = decryptAes(encodedParts[numbers[6]], encodedParts[numbers[7]]);
        // Only the static initializer calls this method; a second call would find the parts
        // already null and throw NullPointerException.
        encodedParts = null;
    }

    // Frame 0 of a new exception's stack trace is this method, so the file name read is the one
    // recorded for this class. The parts lie after the first ä and before the last ü, separated by
    // ö.
    private static void readEncodedParts()
    {
        // the encoded parts are carried in the source file name
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + numbers[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    // Resolves call site "1" (descriptors[1]) and caches it in slot 3 of this method's own cells,
    // then invokes it with the exact type (EntityInsentient)World.
    private static World getWorld(EntityInsentient insentient)
    {
        // Each caching method declares its own local Linkage class, so each has a separate static
        // cells array with four slots, of which it uses one.
        final class Linkage
        {

            /**
             * A filled slot holds either the resolved value or the LinkageError raised while
             * resolving it.
             */
            private static final AtomicReferenceArray<Linkage> cells;

            private final Object value;
            private final LinkageError error;

            Linkage(Object value, LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            /**
             * compareAndSet stores only while the slot is still empty, so if two threads resolve
             * at once the first stored result wins and both return it.
             */
            static Linkage keep(int index, Object value, LinkageError error)
            {
                cells.compareAndSet(index, null, new Linkage(value, error));
                return cells.get(index);
            }

            /**
             * A cached error is rethrown on every call, so a failed resolution is never retried.
             */
            Object get()
            {
                if (error != null)
                    throw error;

                return value;
            }

            /**
             * Runs the bootstrap handle with (lookup, name, type), then checks that it returned a
             * CallSite whose target type equals the requested type in args[2]. Errors pass through
             * unchanged, and any other throwable, including the two checks' exceptions, is wrapped
             * in BootstrapMethodError, so callers see only LinkageError.
             */
            static Object site(MethodHandle bootstrap, Object... args)
            {
                try {
                    final Object value = bootstrap.invokeWithArguments(args);

                    if (!(value instanceof CallSite))
                        throw new ClassCastException();

                    final CallSite callSite = (CallSite) value;

                    // MethodType equality compares the return and parameter types exactly, so a
                    // subtype or boxing difference fails here, at link time, rather than at
                    // invokeExact.
                    if (!callSite.getTarget().type().equals(args[2]))
                        throw new WrongMethodTypeException();

                    return value;
                } catch (final Error throwable) {
                    throw throwable;
                } catch (final Throwable throwable) {
                    throw new BootstrapMethodError(throwable);
                }
            }

            static Object constant(MethodHandle bootstrap, Object... args)
            {
                try {
                    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class)
                        throw new BootstrapMethodError();

                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } catch (final Error throwable) {
                    throw throwable;
                } catch (final Throwable throwable) {
                    throw new BootstrapMethodError(throwable);
                }
            }

            static LinkageError failure(ReflectiveOperationException e)
            {
                if (e.getCause() instanceof LinkageError)
                    return (LinkageError) e.getCause();

                LinkageError error = new IncompatibleClassChangeError(e.getMessage());

                if (e instanceof IllegalAccessException)
                    error = new IllegalAccessError(e.getMessage());

                if (e instanceof NoSuchMethodException)
                    error = new NoSuchMethodError(e.getMessage());

                if (e instanceof NoSuchFieldException)
                    error = new NoSuchFieldError(e.getMessage());

                error.initCause(e.getCause() != null ? e.getCause() : e);
                return error;
            }

            @SuppressWarnings({"unused", "RedundantSuppression"})
            static<T extends Throwable> RuntimeException pass(final Throwable throwable) throws T
            {
                throw(T) throwable;
            }

            static
            {
                cells = new AtomicReferenceArray<>(4);
            }

        }

        // Once the slot is filled, neither bootstrapHandle nor site runs again for this method.
        Linkage linkage = Linkage.cells.get(3);

        if (linkage == null) {

            try {
                // bootstrapHandle can itself throw its cached LinkageError; the catch below stores
                // that error in this slot as well.
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", getWorldType()), null);
            } catch (final LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }

        }

        try {
            // invokeExact needs the static types at this call to match the site type exactly, so
            // the argument is typed EntityInsentient and the result is cast to World.
            return (World) ((CallSite) linkage.get())
                .getTarget().invokeExact(insentient);
        } catch (final Throwable ex1) {
            // Rethrows, unwrapped, whatever the target or a cached error threw.
            throw Linkage.pass(ex1);
        }
    }

    // Follows the caching steps of getWorld, using call site "2" (descriptors[2]) in slot 2 of
    // this method's own cells, with the exact type (World, Entity, byte)void.
    private static void sendStatus(final World world, final net.minecraft.server.v1_13_R2.Entity entity, final byte status)
    {
        final class Linkage
        {
            private static final AtomicReferenceArray<Linkage> cells;

            private final Object value;
            private final LinkageError error;

            Linkage(final Object value, final LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            static Linkage keep(final int index, final Object value, final LinkageError linkageError)
            {
                Linkage.cells.compareAndSet(index, null, new Linkage(value, linkageError));
                return Linkage.cells.get(index);
            }

            Object get()
            {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }

            static Object site(final MethodHandle handle, final Object... array)
            {
                try {
                    final Object invokeWithArguments = handle.invokeWithArguments(array);
                    if (!(invokeWithArguments instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    final CallSite callSite = (CallSite)invokeWithArguments;
                    if (!callSite.getTarget().type().equals(array[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return invokeWithArguments;
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static Object constant(final MethodHandle handle, final Object... array)
            {
                try {
                    if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>)array[2]).invoke(handle.invokeWithArguments(array));
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static LinkageError failure(final ReflectiveOperationException ex)
            {
                if (ex.getCause() instanceof LinkageError) {
                    return (LinkageError)ex.getCause();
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
                error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
                return error;
            }

            static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
                throw (T)t;
            }

            static {
                cells = new AtomicReferenceArray(4);
            }
        }
        // Slot 2 of this class's own cells, unrelated to slot 2 in the other methods' arrays.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", sendStatusType()), null);
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)linkage.get();
            // Argument types are the declared parameter types, so invokeExact matches sendStatusType
            // without adaptation.
            callSite.getTarget().invokeExact(world, entity, status);
        }
        catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Follows the same caching steps, using call site "0" (descriptors[0]) in slot 0, with the
    // exact type (CraftEntity)Entity, where Entity is the server entity class.
    private static net.minecraft.server.v1_13_R2.Entity toNmsEntity(final CraftEntity craftEntity)
    {
        final class Linkage
        {
            private static final AtomicReferenceArray<Linkage> cells;

            private final Object value;
            private final LinkageError error;

            Linkage(final Object value, final LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            static Linkage keep(final int index, final Object value, final LinkageError linkageError)
            {
                Linkage.cells.compareAndSet(index, null, new Linkage(value, linkageError));
                return Linkage.cells.get(index);
            }

            Object get()
            {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }

            static Object site(final MethodHandle handle, final Object... array)
            {
                try {
                    final Object invokeWithArguments = handle.invokeWithArguments(array);
                    if (!(invokeWithArguments instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    final CallSite callSite = (CallSite)invokeWithArguments;
                    if (!callSite.getTarget().type().equals(array[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return invokeWithArguments;
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static Object constant(final MethodHandle handle, final Object... array)
            {
                try {
                    if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>)array[2]).invoke(handle.invokeWithArguments(array));
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static LinkageError failure(final ReflectiveOperationException ex)
            {
                if (ex.getCause() instanceof LinkageError) {
                    return (LinkageError)ex.getCause();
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
                error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
                return error;
            }

            static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
                throw (T)t;
            }

            static {
                cells = new AtomicReferenceArray(4);
            }
        }
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", toNmsEntityType()), null);
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            final CallSite callSite = (CallSite)linkage.get();
            // The cast is part of the invokeExact call type; without it the expected return type
            // would be Object and the exact type check would fail.
            return (net.minecraft.server.v1_13_R2.Entity)callSite.getTarget().invokeExact(craftEntity);
        }
        catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Looks up this class's own bootstrap method once and caches the handle, or the error, in slot
    // 1 of its local cells. Each call-site method calls this before resolving its site, so a
    // failure here fails all three the same way.
    private static MethodHandle bootstrapHandle()
    {
        final class Linkage
        {
            private static final AtomicReferenceArray<Linkage> cells;

            private final Object value;
            private final LinkageError error;

            Linkage(final Object value, final LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            static Linkage keep(final int index, final Object value, final LinkageError linkageError)
            {
                Linkage.cells.compareAndSet(index, null, new Linkage(value, linkageError));
                return Linkage.cells.get(index);
            }

            Object get()
            {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }

            static Object site(final MethodHandle handle, final Object... array)
            {
                try {
                    final Object invokeWithArguments = handle.invokeWithArguments(array);
                    if (!(invokeWithArguments instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    final CallSite callSite = (CallSite)invokeWithArguments;
                    if (!callSite.getTarget().type().equals(array[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return invokeWithArguments;
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static Object constant(final MethodHandle handle, final Object... array)
            {
                try {
                    if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>)array[2]).invoke(handle.invokeWithArguments(array));
                }
                catch (final Error error) {
                    throw error;
                }
                catch (final Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            /**
             * Maps a reflective failure to the matching LinkageError subtype. It reuses a
             * LinkageError cause when there is one, and otherwise chains the cause, or the
             * exception itself. IllegalAccessException gives IllegalAccessError,
             * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
             * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
             */
            static LinkageError failure(final ReflectiveOperationException ex)
            {
                if (ex.getCause() instanceof LinkageError) {
                    return (LinkageError)ex.getCause();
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
                error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
                return error;
            }

            static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
                throw (T)t;
            }

            static {
                cells = new AtomicReferenceArray(4);
            }
        }
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // This lookup is created inside this class, so it can reach the private static
                // bootstrap method.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_13_R2.class, "bootstrap", bootstrapType()), null);
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
            catch (final ReflectiveOperationException x) {
                // A checked lookup failure becomes a LinkageError through failure, so it can be
                // cached and rethrown like the other errors.
                linkage = Linkage.keep(1, null, Linkage.failure(x));
            }
        }
        // Once an error is cached, every later call throws it here instead of returning a handle.
        return (MethodHandle)linkage.get();
    }

    // Must equal the type of the handle that bootstrap builds for descriptor 1, or site rejects it
    // with WrongMethodTypeException.
    private static MethodType getWorldType()
    {
        return MethodType.methodType(World.class, new Class[] { EntityInsentient.class });
    }

    // The parameter order here fixes the argument order of the invokeExact call in sendStatus.
    private static MethodType sendStatusType() {
        return MethodType.methodType(Void.TYPE, new Class[] { World.class, net.minecraft.server.v1_13_R2.Entity.class, Byte.TYPE });
    }
    
    private static MethodType toNmsEntityType() {
        return MethodType.methodType(net.minecraft.server.v1_13_R2.Entity.class, new Class[] { CraftEntity.class });
    }

    // Matches bootstrap's parameters so that findStatic in bootstrapHandle finds it; changing
    // bootstrap's signature means changing this too.
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { Lookup.class, String.class, MethodType.class });
    }

    // init supplies numbers to every other step, readEncodedParts must come before decodeStrings,
    // which uses and clears the parts, and initDescriptors copies the decoded strings. An
    // exception here fails class initialization, so no method of this class can then be used.
    static
    {
        init();
        readEncodedParts();
        decodeStrings();
        initDescriptors();
    }
}
