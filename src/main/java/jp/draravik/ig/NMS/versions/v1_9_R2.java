/*
 * Plays an entity status animation on a v1_9_R2 server. It converts a Bukkit entity to its server
 * entity, reads that entity's world, and calls a status method on the world, all through method
 * handles resolved at run time. A static initializer first rebuilds a table of member descriptors
 * from segments held in the source file name, decoding them with DES, AES or a repeating XOR key.
 * Each of the three private call helpers links its own call site on first use through bootstrap.
 * It then caches that site, or the linkage error, in the shared Linkage cell array.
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

import net.minecraft.server.v1_9_R2.EntityInsentient;
import net.minecraft.server.v1_9_R2.World;

import org.bukkit.craftbukkit.v1_9_R2.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_9_R2 implements EntityVersion
{

    /**
     * Small integer constants used as indices, lengths and cipher modes everywhere below; initInts
     * must run before any other initializer reads them.
     */
    private static int[] ints;
    /**
     * Raw segments taken from the file name; initDecoded reads them and then sets this to null.
     */
    private static String[] encoded;
    /**
     * Slot ints[0] holds the separator that bootstrap splits name entries on; the other slots hold
     * descriptor strings.
     */
    private static String[] decoded;
    /**
     * Descriptor entries indexed by the call site index string that each helper passes to
     * bootstrap.
     */
    private static String[] names;
    /**
     * Field types referenced by number from a field descriptor; only World is registered.
     */
    private static Class[] classes;

    // Builds the member name table used by the call site bootstrap
    static
    {
        // Order matters: ints is read by every later step, encoded must exist before decoding, and
        // names copies from decoded.
        initInts();
        initSegments();
        initDecoded();
        initNames();
    }

    @Override
    public void playAnimation(final Entity entity, final int animation)
    {
        // The casts throw ClassCastException for entities not backed by CraftEntity, or whose
        // server entity is not an EntityInsentient.
        final net.minecraft.server.v1_9_R2.Entity nmsEntity = toNmsEntity((CraftEntity)entity);
        final EntityInsentient insentient = ((EntityInsentient)nmsEntity);
        // The int is narrowed to a byte, so only its low 8 bits reach sendStatus; for example 260
        // becomes 4.
        sendStatus(getWorld(insentient), insentient, (byte) animation);
    }

    private static boolean isEqual(final int a, final int b)
    {
        return a == b;
    }

    private static boolean isAtMost(final int a, final int b)
    {
        return a <= b;
    }

    private static void initSegments()
    {
        // The encoded segments are carried in the source file name
        final String fileName = new Exception().getStackTrace()[v1_9_R2.ints[0]].getFileName();
        // Takes the text after the first "ä", skipping ints[1] (one) character, up to the last
        // "ü", then splits it on "ö". A missing "ä" starts at 0, while a missing "ü" makes
        // substring throw during class initialization.
        v1_9_R2.encoded = fileName.substring(fileName.indexOf("ä") + v1_9_R2.ints[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initInts()
    {
        v1_9_R2.ints = new int[9];
        v1_9_R2.ints[0] = ((0x54 ^ 9) << " ".length() ^ 93 + 166 - 122 + 30) & ((0x72 ^ 0x1d) << " ".length() ^ 24 + 45 - -23 + 103 ^ -" ".length());
        // ints[1] is 1, ints[2] is 3, ints[3] is 2, ints[4] is 4, ints[6] is 6, ints[7] is 7 and
        // ints[8] is 8, each built from string lengths and shifts.
        v1_9_R2.ints[1] = " ".length();
        v1_9_R2.ints[2] = "   ".length();
        v1_9_R2.ints[3] = " ".length() << " ".length();
        v1_9_R2.ints[4] = " ".length() << " ".length() << " ".length();
        v1_9_R2.ints[5] = " ".length() << (0xba ^ 0xbd) ^ 9 + 59 - 25 + 90;
        v1_9_R2.ints[6] = "   ".length() << " ".length();
        v1_9_R2.ints[7] = 0x10 ^ 0x17;
        v1_9_R2.ints[8] = " ".length() << "   ".length();
    }

    private static String decryptDes(final String encryptedData, final String secretKey)
    {
        try
        {
            // The MD5 digest of the key is cut to ints[8], eight bytes, the DES key length; the
            // bare "DES" name uses the provider's default mode and padding.
            final SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)), v1_9_R2.ints[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(v1_9_R2.ints[3], sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Any failure, such as a bad key, bad padding or invalid Base64, is printed and yields
            // null, which is stored in decoded and only fails later when used.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(final String encryptedData, final String secretKey)
    {
        try
        {
            // The whole 32-byte SHA-256 digest becomes the AES key, so the runtime must allow
            // 256-bit AES keys.
            final SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(v1_9_R2.ints[3], sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String message, final String key)
    {
        // The Base64 text is decoded first, then each character is XORed with a key character
        // chosen modulo the key length. With a three-character key, every third message character
        // reuses the same key character. An empty key throws ArithmeticException.
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyCharsIndex = v1_9_R2.ints[0];
        for (final char messageChar : message.toCharArray())
        {
            sb.append((char)(messageChar ^ keyChars[keyCharsIndex % keyChars.length]));
            ++keyCharsIndex;
        }
        return String.valueOf(sb);
    }

    private static void initDecoded()
    {
        // ints[4] gives four slots; one is the separator and three are descriptors copied into
        // names.
        v1_9_R2.decoded = new String[v1_9_R2.ints[4]];
        v1_9_R2.decoded[v1_9_R2.ints[0]] = decryptDes(v1_9_R2.encoded[v1_9_R2.ints[0]], v1_9_R2.encoded[v1_9_R2.ints[1]]);
        v1_9_R2.decoded[v1_9_R2.ints[1]] = xorDecode(v1_9_R2.encoded[v1_9_R2.ints[3]], v1_9_R2.encoded[v1_9_R2.ints[2]]);
        v1_9_R2.decoded[v1_9_R2.ints[3]] = decryptDes(v1_9_R2.encoded[v1_9_R2.ints[4]], v1_9_R2.encoded[v1_9_R2.ints[5]]);
        v1_9_R2.decoded[v1_9_R2.ints[2]] = decryptAes(v1_9_R2.encoded[v1_9_R2.ints[6]], v1_9_R2.encoded[v1_9_R2.ints[7]]);
        v1_9_R2.encoded = null;
    }

    /**
     * Entry 0 takes decoded[2], not decoded[0]. Slot 0 of decoded is the separator and is not a
     * name. The call site indices "0", "1" and "2" passed by the call-site helpers select these
     * entries.
     */
    private static void initNames()
    {
        // ints[2] gives three entries, one per call site index "0", "1" and "2".
        v1_9_R2.names = new String[v1_9_R2.ints[2]];
        v1_9_R2.names[v1_9_R2.ints[1]] = v1_9_R2.decoded[v1_9_R2.ints[1]];
        v1_9_R2.names[v1_9_R2.ints[3]] = v1_9_R2.decoded[v1_9_R2.ints[3]];
        v1_9_R2.names[v1_9_R2.ints[0]] = v1_9_R2.decoded[v1_9_R2.ints[2]];
        v1_9_R2.classes = new Class[v1_9_R2.ints[1]];
        v1_9_R2.classes[v1_9_R2.ints[0]] = World.class;
    }

    // Bootstrap: resolves a method or field handle from the entry at the given index
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String index, final MethodType mt) throws NoSuchMethodException, IllegalAccessException
    {
        try
        {
            // A non-numeric or out-of-range index throws, and the catch below turns that into a
            // BootstrapMethodError.
            final int idx = Integer.parseInt(index);
            // String.split treats the separator as a regular expression. The parts are: owner
            // class name, member name, a descriptor or class index, and a kind marker.
            final String[] infos = v1_9_R2.names[idx].split(v1_9_R2.decoded[v1_9_R2.ints[0]]);
            final Class<?> owner = Class.forName(infos[v1_9_R2.ints[0]]);
            final String name = infos[v1_9_R2.ints[1]];
            // Only the marker's length matters. Length 2 selects findVirtual, and 0 or 1 selects
            // findStatic. Length 3 selects a getter, 4 a static getter, ints[5] a setter, and
            // anything else a static setter.
            final int type = infos[v1_9_R2.ints[2]].length();
            MethodHandle handle = null;
            if (isAtMost(type, v1_9_R2.ints[3]))
            {
                // The descriptor is resolved with this class's loader so server types in it can be
                // found.
                final MethodType methodType = MethodType.fromMethodDescriptorString(infos[v1_9_R2.ints[3]], v1_9_R2.class.getClassLoader());
                if (isEqual(type, v1_9_R2.ints[3]))
                {
                    handle = lookup.findVirtual(owner, name, methodType);
                }
                else
                {
                    handle = lookup.findStatic(owner, name, methodType);
                }
            }
            else
            {
                // For fields, the third part is a decimal index into classes, so "0" means
                // World.class and any other number throws.
                final Class fieldClass = v1_9_R2.classes[Integer.parseInt(infos[v1_9_R2.ints[3]])];
                if (isEqual(type, v1_9_R2.ints[2]))
                {
                    handle = lookup.findGetter(owner, name, fieldClass);
                }
                else if (isEqual(type, v1_9_R2.ints[4]))
                {
                    handle = lookup.findStaticGetter(owner, name, fieldClass);
                }
                else if (isEqual(type, v1_9_R2.ints[5]))
                {
                    handle = lookup.findSetter(owner, name, fieldClass);
                }
                else
                {
                    handle = lookup.findStaticSetter(owner, name, fieldClass);
                }
            }
            return new ConstantCallSite(handle);
        }
        catch (Exception e)
        {
            // A failed lookup surfaces as a BootstrapMethodError that keeps it as the cause.
            throw new BootstrapMethodError(e);
        }
    }

    private static net.minecraft.server.v1_9_R2.Entity toNmsEntity(final CraftEntity entity)
    {
        // Cell 0 holds this helper's call site; the first call links it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
        {
            try
            {
                // Index "0" selects names[0], and site rejects a target whose type differs from
                // toNmsEntityType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", toNmsEntityType()), null);
            }
            catch (LinkageError error)
            {
                // The error is stored, so every later call rethrows it without trying to link
                // again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try
        {
            // invokeExact needs the cast and argument types to match toNmsEntityType exactly,
            // or it throws WrongMethodTypeException.
            return (net.minecraft.server.v1_9_R2.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        }
        catch (Throwable thrown)
        {
            // pass rethrows the original throwable unwrapped, checked ones included; the throw
            // keyword only satisfies the compiler.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Cell 1 holds the bootstrap handle shared by all three call helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
        {
            try
            {
                // The name must match the bootstrap method, and bootstrapType must match its
                // signature; a mismatch is kept in cell 1 as a permanent error.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_9_R2.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                // failure turns the reflective exception into the matching LinkageError before it
                // is stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType()
    {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType toNmsEntityType()
    {
        final Class<?>[] parameters = {CraftEntity.class};
        return MethodType.methodType(net.minecraft.server.v1_9_R2.Entity.class, parameters);
    }

    private static void sendStatus(final World world, final net.minecraft.server.v1_9_R2.Entity entity, final byte status)
    {
        // Cell 2 holds this site, linked with name index "2".
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", sendStatusType()), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        }
        try
        {
            ((CallSite) linked.get()).getTarget().invokeExact(world, entity, status);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType sendStatusType()
    {
        final Class<?>[] parameters = {World.class, net.minecraft.server.v1_9_R2.Entity.class, byte.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static World getWorld(final EntityInsentient insentient)
    {
        // Cell 3 holds this site but uses name index "1", so cell numbers and name indices are
        // independent.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", getWorldType()), null);
            }
            catch (LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        }
        try
        {
            return (World) ((CallSite) linked.get()).getTarget().invokeExact(insentient);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType getWorldType()
    {
        final Class<?>[] parameters = {EntityInsentient.class};
        return MethodType.methodType(World.class, parameters);
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use
    private static final class Linkage
    {
        /**
         * When error is non-null, get throws it and ignores value.
         */
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<Linkage> cells;

        static Linkage keep(final int key, final Object value, final LinkageError error)
        {
            // compareAndSet stores only into an empty cell, so when threads race, the first stored
            // result wins and every caller returns that one.
            Linkage.cells.compareAndSet(key, null, new Linkage(value, error));
            return Linkage.cells.get(key);
        }

        Object get()
        {
            if (this.error != null)
            {
                throw this.error;
            }
            return this.value;
        }

        static
        {
            // Four cells: 0 toNmsEntity's site, 1 the bootstrap handle, 2 sendStatus's site, 3
            // getWorld's site.
            cells = new AtomicReferenceArray<Linkage>(4);
        }

        static Object site(final MethodHandle bsm, final Object... args)
        {
            try
            {
                // args are the lookup, the index string and the expected MethodType, passed to the
                // bootstrap in that order.
                final Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                final CallSite cs = (CallSite) value;
                // The target must have exactly the expected type, because callers use invokeExact.
                if (!cs.getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e)
            {
                // Errors, including BootstrapMethodError from bootstrap, pass through as they are;
                // any other throwable is wrapped.
                throw e;
            } catch (Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(final MethodHandle bsm, final Object... args)
        {
            try
            {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is passed through an identity handle of the class in args[2].
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e)
            {
                throw e;
            } catch (Throwable e)
            {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause)
        {
            // A LinkageError already wrapped by the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError)
            {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the error type matching the
            // exception. The cause is the inner cause when there is one, otherwise the exception
            // itself.
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
            {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException)
            {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException)
            {
                e = new NoSuchFieldError(cause.getMessage());
            }
            e.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T
        {
            // The cast to T is erased, so any throwable leaves unchanged and this method never
            // returns normally.
            throw (T)t;
        }
    }
}
