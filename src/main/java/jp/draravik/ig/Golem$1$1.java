/*
 * A scheduled task whose run method makes four calls in a row, each routed through a method handle
 * that is linked on first use instead of called directly. When the class initializes, the static
 * block reads encoded parts from the class's source file name and decodes them with one of four
 * cipher routines. It then fills a table of member descriptors and a table of field types. Each
 * private accessor asks bootstrap to turn one descriptor entry into a constant call site, and
 * caches the result, or the linkage error, in a shared atomic array so that later calls reuse it.
 */
package jp.draravik.ig;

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

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Instances hold the enclosing Golem$1 instance and six values passed to the constructor; the
 * scheduler invokes run.
 */
class Golem$1$1 extends BukkitRunnable
{
    // Call site descriptors: owner class, member name, descriptor or field type index, kind marker
    private static String[] callTargets;
    // Field types referenced by index from the call site descriptors
    private static Class[] fieldTypes;
    /**
     * Encoded pieces split out of the source file name; only decodeStrings reads them, and it sets
     * the field to null when it is done.
     */
    private static String[] fileParts;
    /**
     * Plain strings from the decoders: index 0 is the separator that bootstrap splits descriptors
     * on, and indices 1 to 13 fill callTargets.
     */
    private static String[] decoded;

    /**
     * The order matters: decodeStrings reads fileParts, and buildTables reads decoded, so each
     * step needs the one before it to have finished.
     */
    static
    {
        readFileParts();
        decodeStrings();
        buildTables();
    }

    /**
     * Copies decoded entries 1 to 13 into callTargets in a fixed permuted order, so a descriptor
     * index in bootstrap is not the same as a decoded index; fieldTypes positions are what a field
     * descriptor's third part names.
     */
    private static void buildTables()
    {
        callTargets = new String[13];
        callTargets[10] = decoded[1];
        callTargets[3] = decoded[2];
        callTargets[8] = decoded[3];
        callTargets[11] = decoded[4];
        callTargets[7] = decoded[5];
        callTargets[9] = decoded[6];
        callTargets[5] = decoded[7];
        callTargets[6] = decoded[8];
        callTargets[0] = decoded[9];
        callTargets[2] = decoded[10];
        callTargets[12] = decoded[11];
        callTargets[4] = decoded[12];
        callTargets[1] = decoded[13];
        fieldTypes = new Class[8];
        fieldTypes[2] = GolemManager.class;
        fieldTypes[4] = IronGolem.class;
        fieldTypes[6] = EntityVersion.class;
        fieldTypes[3] = Location.class;
        fieldTypes[5] = Player.class;
        fieldTypes[0] = Golem$1.class;
        fieldTypes[1] = Entity.class;
        fieldTypes[7] = XSound.class;
    }

    /**
     * Pairs each ciphertext with its key: entries 0 to 6 take both from fileParts and the rest
     * from literals. The three block-cipher decoders return null on failure, which leaves null in
     * that slot.
     */
    private static void decodeStrings()
    {
        decoded = new String[14];
        decoded[0] = decryptXor(fileParts[0], fileParts[1]);
        decoded[1] = decryptDes(fileParts[2], fileParts[3]);
        decoded[2] = decryptXor(fileParts[4], fileParts[5]);
        decoded[3] = decryptXor(fileParts[6], fileParts[7]);
        decoded[4] = decryptXor(fileParts[8], fileParts[9]);
        decoded[5] = decryptXor(fileParts[10], fileParts[11]);
        decoded[6] = decryptXor(fileParts[12], fileParts[13]);
        decoded[7] = decryptXor("",
                "");
        decoded[8] = decryptAes("", "tnsiG");
        decoded[9] = decryptBlowfish("",
                "");
        decoded[10] = decryptBlowfish("",
                "");
        decoded[11] = decryptXor("",
                "");
        decoded[12] = decryptBlowfish("", "lNbme");
        decoded[13] = decryptAes("", "urrcr");
        // Once every entry is decoded the raw pieces are dropped; readFileParts runs only from the
        // static block, so nothing fills this field again.
        fileParts = null;
    }

    // The encoded parts are stored in the source file name of this class
    private static void readFileParts()
    {
        // The top frame of a fresh exception's stack trace is this method, so getFileName returns
        // the source file name recorded for this class; a null there would throw and fail class
        // initialization.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // Keeps the text between the first and last delimiter and splits it into the pieces that
        // decodeStrings indexes 0 to 13.
        fileParts = fileName.substring(fileName.indexOf("") + 1, fileName.lastIndexOf(""))
                .split("");
    }

    /**
     * Hashes the key text to form the Blowfish key, Base64-decodes the data, decrypts it and reads
     * the bytes as UTF-8; any exception is printed and yields null.
     */
    private static String decryptBlowfish(String data, String key)
    {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptBlowfish, but Arrays.copyOf cuts the digest to its first 8 bytes,
     * because a DES key is 8 bytes long.
     */
    private static String decryptDes(String data, String key)
    {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps again with a SHA-256 digest, which gives a 32-byte and so 256-bit AES key.
     */
    private static String decryptAes(String data, String key)
    {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the data, then XORs each character with the key character at its position
     * modulo the key length: for 5 data characters and a 3-character key, the key positions used
     * are 0, 1, 2, 0, 1. Unlike the cipher decoders it catches nothing, so malformed Base64 throws
     * IllegalArgumentException.
     */
    private static String decryptXor(String data, String key)
    {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(out);
    }

    // Bootstrap for the call sites below; resolves the member from the decoded descriptor table
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
            throws NoSuchMethodException, IllegalAccessException
    {
        try {
            // The call-site name is a decimal index into callTargets, so "12" selects
            // callTargets[12]. The entry splits into owner class, member name, descriptor or
            // field-type index, and a marker whose length alone picks the lookup kind.
            String[] parts = callTargets[Integer.parseInt(name)].split(decoded[0]);
            Class<?> owner = Class.forName(parts[0]);
            String member = parts[1];
            int kind = parts[3].length();
            MethodHandle handle;
            // Marker lengths 0 to 2 mean a method, with parts[2] parsed as a JVM method
            // descriptor; a length of 2 selects a virtual lookup and shorter ones a static lookup.
            if (kind <= 2) {
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[2],
                        Golem$1$1.class.getClassLoader());
                if (kind == 2) {
                    handle = lookup.findVirtual(owner, member, methodType);
                } else {
                    handle = lookup.findStatic(owner, member, methodType);
                }
            } else {
                // Lengths of 3 and up mean a field, with parts[2] an index into fieldTypes; "3",
                // for instance, resolves to Location.class. Length 3 is an instance getter, 4 a
                // static getter, 5 an instance setter, and anything longer a static setter.
                Class fieldType = fieldTypes[Integer.parseInt(parts[2])];
                if (kind == 3) {
                    handle = lookup.findGetter(owner, member, fieldType);
                } else if (kind == 4) {
                    handle = lookup.findStaticGetter(owner, member, fieldType);
                } else if (kind == 5) {
                    handle = lookup.findSetter(owner, member, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, member, fieldType);
                }
            }
            // ConstantCallSite fixes the target permanently, so each call site resolves its member
            // only once.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any failure, such as a null entry left by a failed decode or an index outside the
            // table, reaches the caller as BootstrapMethodError.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Holds lazily linked call-site state, one cell per accessor. Each cell keeps either the
     * linked object or the LinkageError raised while linking, so a failure is reported the same
     * way on every later call instead of being retried.
     */
    private static final class Linkage
    {
        /**
         * Sized 16 to match cell indices 0 to 15, each of which belongs to exactly one accessor
         * below.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error)
        {
            // Only the first store into an empty cell succeeds; reading the cell back returns the
            // winner's entry, so threads that race here all end up using one call site.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get()
        {
            // A cached linkage error is rethrown on every call, so a call site that failed to link
            // never silently returns null.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and requires a CallSite whose target type
         * equals the requested type in args[2], because the accessors call it with invokeExact.
         * Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args)
        {
            try
            {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                // Accepts only a bootstrap with at least two parameters and a Lookup first; the
                // result passes through an identity handle on the class in args[2], which casts it
                // to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            }
            catch (Error e)
            {
                throw e;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned unchanged; otherwise the default IncompatibleClassChangeError is replaced
         * according to the exception type, and the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause)
        {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError nestedLinkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                nestedLinkage = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                nestedLinkage = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                nestedLinkage = new NoSuchFieldError(cause.getMessage());
            nestedLinkage.initCause(cause.getCause() == null ? cause : cause.getCause());
            return nestedLinkage;
        }

        /**
         * Rethrows any throwable without declaring a checked exception, because the cast to T is
         * erased; the RuntimeException return type lets callers write throw pass(t) so the
         * compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T
        {
            throw (T) t;
        }
    }

    /**
     * Links cell 0 on first use to descriptor "2" (char code 50), then invokes it with the
     * EntityVersion, the Entity and the int; the accessors below follow the same pattern, each
     * with its own cell and descriptor index.
     */
    private static void callEntityVersion(EntityVersion version, Entity entity, int type)
    {
        // A null cell means the site is not linked yet; a linking error is stored as well, so
        // linkage.get() rethrows it now and on every later call.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {50}), callEntityVersionType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(0, null, fault);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(version, entity, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Finds this class's static bootstrap method once and caches the handle in cell 1;
     * Linkage.failure converts a ReflectiveOperationException, so callers only ever see a
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle()
    {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Golem$1$1.class, new String(), bootstrapType()), null);
            } catch (ReflectiveOperationException fault) {
                linkage = Linkage.keep(1, null, Linkage.failure(fault));
            } catch (LinkageError fault) {
                linkage = Linkage.keep(1, null, fault);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, name and MethodType in, CallSite out.
     */
    private static MethodType bootstrapType()
    {
        return MethodType.methodType(
            CallSite.class,
            new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType callEntityVersionType()
    {
        // The type that Linkage.site checks the cell-0 target against; invokeExact in
        // callEntityVersion depends on this exact match.
        return MethodType.methodType(void.class, new Class<?>[] { EntityVersion.class, Entity.class, int.class });
    }

    /**
     * Cell 2, descriptor index 0, called with no arguments.
     */
    private static EntityVersion getEntityVersion()
    {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {48}), entityVersionType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(2, null, fault);
            }
        }
        try {
            return (EntityVersion) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType entityVersionType()
    {
        return MethodType.methodType(EntityVersion.class, new Class<?>[] { });
    }

    /**
     * Cell 3, descriptor index 1, called with this task as its only argument.
     */
    private static Entity getEntity(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {49}), getEntityType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(3, null, fault);
            }
        }
        try {
            return (Entity) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getEntityType()
    {
        return MethodType.methodType(Entity.class, new Class<?>[] { Golem$1$1.class });
    }

    /**
     * Cell 4, descriptor index 5, called with a GolemManager and a Location and returning nothing.
     */
    private static void applyLocation(GolemManager manager, Location location)
    {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {53}), applyLocationType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(4, null, fault);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(manager, location);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType applyLocationType()
    {
        return MethodType.methodType(void.class, new Class<?>[] { GolemManager.class, Location.class });
    }

    /**
     * Cell 5, descriptor index 3, called with this task.
     */
    private static GolemManager getManager(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {51}), getManagerType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(5, null, fault);
            }
        }
        try {
            return (GolemManager) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getManagerType()
    {
        return MethodType.methodType(GolemManager.class, new Class<?>[] { Golem$1$1.class });
    }

    /**
     * Cell 6, descriptor index 4; shares its MethodType with getGolemLocation.
     */
    private static Location getPlayerLocation(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {52}), getLocationType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(6, null, fault);
            }
        }
        try {
            return (Location) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getLocationType()
    {
        return MethodType.methodType(Location.class, new Class<?>[] { Golem$1$1.class });
    }

    /**
     * Cell 7, descriptor index 8, taking a manager, an entity and a player.
     */
    private static void applyToEntity(GolemManager manager, Entity entity, Player player)
    {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {56}), applyToEntityType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(7, null, fault);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(manager, entity, player);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType applyToEntityType()
    {
        return MethodType.methodType(void.class, new Class<?>[] { GolemManager.class, Entity.class, Player.class });
    }

    /**
     * Uses the same descriptor index 3 and type as getManager but has its own cell 8, so it is
     * linked separately and gets a separate ConstantCallSite.
     */
    private static GolemManager getManagerFor(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {51}), getManagerType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(8, null, fault);
            }
        }
        try {
            return (GolemManager) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9, descriptor index 6, returning an IronGolem.
     */
    private static IronGolem getIronGolem(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {54}), getIronGolemType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(9, null, fault);
            }
        }
        try {
            return (IronGolem) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getIronGolemType()
    {
        return MethodType.methodType(IronGolem.class, new Class<?>[] { Golem$1$1.class });
    }

    /**
     * Cell 10, descriptor index 7.
     */
    private static Player getPlayer(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {55}), getPlayerType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(10, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getPlayerType()
    {
        return MethodType.methodType(Player.class, new Class<?>[] { Golem$1$1.class });
    }

    /**
     * Cell 11; the chars {49, 50} spell "12", so the site resolves callTargets[12].
     */
    private static void playSound(Player player, Location location, Sound sound, float volume, float pitch)
    {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {49, 50}), playSoundType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(11, null, fault);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(player, location, sound, volume, pitch);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType playSoundType()
    {
        return MethodType.methodType(
            void.class,
            new Class<?>[] { Player.class, Location.class, Sound.class, float.class, float.class });
    }

    private static Player getSoundPlayer(Golem$1$1 runnable)
    {
        // Cell 12 repeats descriptor index 7 from getPlayer, so the same entry is linked a second
        // time for this site.
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {55}), getPlayerType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(12, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13, descriptor index 9.
     */
    private static Location getGolemLocation(Golem$1$1 runnable)
    {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {57}), getLocationType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(13, null, fault);
            }
        }
        try {
            return (Location) ((CallSite) linkage.get()).getTarget().invokeExact(runnable);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14, descriptor "11", converting an XSound into a Sound.
     */
    private static Sound toSound(XSound s)
    {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {49, 49}), toSoundType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(14, null, fault);
            }
        }
        try {
            return (Sound) ((CallSite) linkage.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType toSoundType()
    {
        return MethodType.methodType(Sound.class, new Class<?>[] { XSound.class });
    }

    /**
     * Cell 15, descriptor "10", called with no arguments.
     */
    private static XSound getXSound()
    {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {49, 48}), getXSoundType()), null);
            } catch (LinkageError fault) {
                linkage = Linkage.keep(15, null, fault);
            }
        }
        try {
            return (XSound) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType getXSoundType()
    {
        return MethodType.methodType(XSound.class, new Class<?>[] { });
    }

    /**
     * Values stored by the constructor; final, so a task keeps the same values for its whole life.
     */
    final IronGolem val$golem;
    final Location val$player_location;
    final Location val$golem_location;
    final Player val$player;
    final Golem$1 this$0;
    final GolemManager val$manager;
    final Entity val$entity;

	/**
	 * Only stores its arguments; all the work happens in run.
	 */
	Golem$1$1(Golem$1 outer, Entity entity, GolemManager manager, Location location,
	IronGolem golem, Player player, Location golemLocation)
	{
		this.this$0 = outer;
		this.val$entity = entity;
		this.val$manager = manager;
		this.val$player_location = location;
		this.val$golem = golem;
		this.val$player = player;
		this.val$golem_location = golemLocation;
	}
	/**
	 * Java evaluates arguments left to right, so each statement first links and calls its argument
	 * sites and then the outer site; an exception from any step ends run and skips the steps after
	 * it.
	 */
	@Override
	public void run()
	{
		// The constant 4 reaches the cell-0 target as its int argument.
		callEntityVersion(getEntityVersion(), getEntity(this), 4);
        applyLocation(getManager(this), getPlayerLocation(this));
        applyToEntity(getManagerFor(this), getIronGolem(this), getPlayer(this));
		// The last two arguments reach the cell-11 target as the floats 5 and 1.
		playSound(getSoundPlayer(this), getGolemLocation(this), toSound(getXSound()), 5F, 1F);
	}
}
