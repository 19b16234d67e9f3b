/*
 * Runs as a Bukkit scheduler task. Each run makes one call that takes an EntityVersion, an Entity
 * and an int, passes a Location to a GolemManager, passes an IronGolem and a Player to a
 * GolemManager, and plays a Sound at a Location. None of these calls is written directly. Each
 * goes through a helper that links a call site once through bootstrap and caches it, or the
 * linkage error, in a Linkage cell. The static initializer fills ints, then encodedStrings, then
 * decodedStrings, and finally names and classes, which bootstrap reads to find each target member.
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

class Golem$1$3 extends BukkitRunnable {
    /**
     * Set once by the constructor from the enclosing Golem$1 instance and the values it supplies.
     * run never reads these fields directly; it passes this runnable to the linked helpers
     * instead.
     */
    final Golem$1 this$0;
    final Entity val$entity;
    final GolemManager val$manager;
    final Location val$player_location;
    final IronGolem val$golem;
    final Player val$player;
    final Location val$golem_location;
    /**
     * Fourteen entries, since ints[14] is 14. Entry 0 is the separator that bootstrap splits on,
     * and entries 1 to 13 are copied into names.
     */
    private static String[] decodedStrings;
    /**
     * Eight field types. The fourth segment of a field entry in names picks one of them by decimal
     * index.
     */
    private static Class<?>[] classes;
    /**
     * Filled first in the static initializer, because the decrypt helpers and every other
     * initializer index it.
     */
    private static int[] ints;
    /**
     * Data and key inputs for initStrings, read by index. It is set to null at the end of
     * initStrings.
     */
    private static String[] encodedStrings;
    /**
     * Thirteen link descriptors. bootstrap indexes them by the call-site name, which it parses as
     * an integer.
     */
    private static String[] names;
    
    public void run() {
        // The four statements run in this order on every execution. The first run also links each
        // call site and can throw a stored LinkageError. ints[0] is 1 << (1 << 1) = 4, which is
        // the int argument here.
        callEntityVersion(getEntityVersion(), getEntity(this), ints[0]);
        applyLocation(getManager(this), getPlayerLocation(this));
        applyToEntity(getManagerFor(this), getIronGolem(this), getPlayer(this));
        // The Sound comes from converting an XSound obtained by a no-argument call. It is played
        // with volume 5.0f and pitch 1.0f at the Location read from this runnable.
        playSound(getSoundPlayer(this), getGolemLocation(this), toSound(getXSound()), 5.0f, 1.0f);
    }
    
    // Constant table used for every index and numeric argument in this class.
    private static void initInts() {
        // Each entry is a small integer built from string lengths, shifts and XORs. For example,
        // ints[1] is (0x6d ^ 0x26) & ~(0x78 ^ 0x33) = 0x4b & ~0x4b = 0, and ints[14] is ((0x0f <<
        // 1) ^ 0x19) << 1 = 7 << 1 = 14. The full table works out to 4, 0, 1, 3, 2, 5, 13, 7, 11,
        // 8, 6, 9, 10, 12, 14.
        ints = new int[15];
        ints[0] = (" ".length() << (" ".length() << " ".length()));
        ints[1] = (0x6d ^ 0x26) & ~(0x78 ^ 0x33);
        ints[2] = " ".length();
        ints[3] = "   ".length();
        ints[4] = (" ".length() << " ".length());
        ints[5] = (0x63 ^ 0x66);
        // Shift binds tighter than XOR, so (0x69 ^ 0x64) << 3 = 13 << 3 = 104 is computed first.
        // Then 0x15 ^ 0x70 ^ 104 = 0x65 ^ 0x68 = 13.
        ints[6] = (0x15 ^ 0x70 ^ (0x69 ^ 0x64) << "   ".length());
        ints[7] = (0x23 ^ 0x66 ^ (0x10 ^ 0x31) << " ".length());
        ints[8] = (0x28 ^ 0x1f ^ (0x6c ^ 0x63) << (" ".length() << " ".length()));
        ints[9] = (" ".length() << "   ".length());
        ints[10] = ("   ".length() << " ".length());
        ints[11] = (0 ^ 9);
        ints[12] = ((0x44 ^ 0x41) << " ".length());
        ints[13] = ("   ".length() << (" ".length() << " ".length()));
        ints[14] = (((0x44 ^ 0x4b) << " ".length() ^ (6 ^ 0x1f)) << " ".length());
    }
    
    private static boolean lessOrEqual(final int left, final int right) {
        return left <= right;
    }
    
    Golem$1$3(final Golem$1 this$0, final Entity val$entity, final GolemManager val$manager, final Location val$player_location, final IronGolem val$golem, final Player val$player, final Location val$golem_location) {
        this.this$0 = this$0;
        this.val$entity = val$entity;
        this.val$manager = val$manager;
        this.val$player_location = val$player_location;
        this.val$golem = val$golem;
        this.val$player = val$player;
        this.val$golem_location = val$golem_location;
    }
    
    /**
     * Builds the key by hashing the UTF-8 key text, Base64-decodes the data, decrypts it, and
     * reads the result back as UTF-8. Any failure, such as bad Base64 or bad padding, prints the
     * stack trace and returns null, and initStrings stores that null as it is.
     */
    private static String decryptDefault(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // ints[4] is 1 << 1 = 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(Golem$1$3.ints[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same flow as decryptDefault, but the digest is cut to ints[9] = 8 bytes because a DES key
     * spec takes eight bytes. If the digest were shorter, Arrays.copyOf would pad it with zeros.
     */
    private static String decryptDes(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), Golem$1$3.ints[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Golem$1$3.ints[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same flow, using the whole digest as the AES key, so the digest length decides the key size.
     * AES accepts 16, 24 or 32 bytes; any other length makes init throw, which lands in the catch
     * and returns null.
     */
    private static String decryptAes(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Golem$1$3.ints[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Must run after initEncodedStrings and before initNames. Entries 0 to 5 take their data and
     * key from encodedStrings. For example, entry 1 (ints[2]) decrypts encodedStrings[2] with key
     * encodedStrings[3] through AES. Entries 6 to 13 take their inputs from literals in this
     * method.
     */
    private static void initStrings() {
        Golem$1$3.decodedStrings = new String[Golem$1$3.ints[14]];
        Golem$1$3.decodedStrings[Golem$1$3.ints[1]] = decryptAes(Golem$1$3.encodedStrings[Golem$1$3.ints[1]], Golem$1$3.encodedStrings[Golem$1$3.ints[2]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[2]] = decryptAes(Golem$1$3.encodedStrings[Golem$1$3.ints[4]], Golem$1$3.encodedStrings[Golem$1$3.ints[3]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[4]] = decryptDefault(Golem$1$3.encodedStrings[Golem$1$3.ints[0]], Golem$1$3.encodedStrings[Golem$1$3.ints[5]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[3]] = decryptDes(Golem$1$3.encodedStrings[Golem$1$3.ints[10]], Golem$1$3.encodedStrings[Golem$1$3.ints[7]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[0]] = decryptDefault(Golem$1$3.encodedStrings[Golem$1$3.ints[9]], Golem$1$3.encodedStrings[Golem$1$3.ints[11]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[5]] = decryptXor(Golem$1$3.encodedStrings[Golem$1$3.ints[12]], Golem$1$3.encodedStrings[Golem$1$3.ints[8]]);
        Golem$1$3.decodedStrings[Golem$1$3.ints[10]] = decryptAes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[7]] = decryptXor("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[9]] = decryptDes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[11]] = decryptAes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[12]] = decryptAes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[8]] = decryptDes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[13]] = decryptDes("", "");
        Golem$1$3.decodedStrings[Golem$1$3.ints[6]] = decryptAes("", "");
        // After this line, a second call would fail on its first read of the table with a
        // NullPointerException. The static initializer is the only caller shown.
        Golem$1$3.encodedStrings = null;
    }
    
    private static boolean less(final int left, final int right) {
        return left < right;
    }
    
    /**
     * Base64-decodes the data to UTF-8 text, then XORs each char with the key char at the same
     * position modulo the key length. With a three-char key, char 4 uses key char 4 % 3 = 1. Both
     * counters start at ints[1], which is 0, and advance together. Unlike the cipher helpers, this
     * method catches nothing: bad Base64 throws to the caller, and an empty key with non-empty
     * data throws ArithmeticException from the modulo.
     */
    private static String decryptXor(String data, final String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = Golem$1$3.ints[1];
        final char[] chars = data.toCharArray();
        final int length = chars.length;
        int i = Golem$1$3.ints[1];
        while (less(i, length)) {
            final char c = chars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    // Bootstrap for the call sites below; the name table entry holds owner, member, kind and descriptor.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The call-site name is parsed as a decimal index into names, which holds 13 entries.
            // The entry is split on decodedStrings[0] into four segments: owner class name, member
            // name, a kind segment and a descriptor or type segment. A non-numeric name or an
            // index outside 0 to 12 throws here and is wrapped below.
            final String[] parts = Golem$1$3.names[Integer.parseInt(name)].split(Golem$1$3.decodedStrings[Golem$1$3.ints[1]]);
            final Class<?> owner = Class.forName(parts[Golem$1$3.ints[1]]);
            final String memberName = parts[Golem$1$3.ints[2]];
            MethodHandle handle = null;
            // Only the length of the kind segment matters. A length of 0 to 2 means a method:
            // exactly 2 (ints[4]) is virtual and the others are static. A length of 3 means an
            // instance getter, 4 a static getter, 5 an instance setter, and anything longer a
            // static setter.
            final int kind = parts[Golem$1$3.ints[3]].length();
            if (lessOrEqual(kind, Golem$1$3.ints[4])) {
                // For methods, the fourth segment is a JVM method descriptor, resolved with this
                // class's loader.
                final MethodType methodType = MethodType.fromMethodDescriptorString(parts[Golem$1$3.ints[4]], Golem$1$3.class.getClassLoader());
                if (equal(kind, Golem$1$3.ints[4])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if ("   ".length() <= " ".length()) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if (((0x46 ^ 0x46) & ~(0xC5 ^ 0xC7)) < 0) {
                    return null;
                }
            }
            else {
                // For fields, the fourth segment is a decimal index into classes. For example, an
                // index of 3 picks Location.class as the field type.
                final Class<?> fieldType = Golem$1$3.classes[Integer.parseInt(parts[Golem$1$3.ints[4]])];
                if (equal(kind, Golem$1$3.ints[3])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else if (equal(kind, Golem$1$3.ints[0])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (-(0x74 ^ 0x71) >= 0) {
                        return null;
                    }
                }
                else if (equal(kind, Golem$1$3.ints[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (-(0x70 ^ 0x76 ^ 0x70 ^ 0x78) >= 0) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite keeps this target permanently. Linkage.site then compares its
            // type against the type the calling helper asked for.
            return new ConstantCallSite(handle);
        }
        catch (final Exception ex) {
            // Any exception from parsing, splitting, class loading or lookup becomes a
            // BootstrapMethodError. Errors are not Exceptions, so they escape this catch
            // unchanged.
            throw new BootstrapMethodError(ex);
        }
    }
    
    // The encoded string table is carried in the source file name.
    private static void initEncodedStrings() {
        // Frame 0 of a fresh exception's stack trace is this method, so the name read is the
        // source file name recorded for this class. getFileName returns null when no name is
        // recorded, and the next line would then throw during class initialization.
        final String fileName = new Exception().getStackTrace()[Golem$1$3.ints[1]].getFileName();
        // Only the text between the two delimiter positions is kept, starting ints[2] = 1
        // character after the first. The pieces become encodedStrings, which initStrings reads by
        // index.
        Golem$1$3.encodedStrings = fileName.substring(fileName.indexOf("") + Golem$1$3.ints[2], fileName.lastIndexOf("")).split("");
    }
    
    private static void initNames() {
        // Copies decodedStrings 1 to 13 into the thirteen slots of names in a different order; for
        // example, names[2] (ints[4]) gets decodedStrings[1]. decodedStrings[0] is left out
        // because bootstrap uses it as the separator.
        Golem$1$3.names = new String[Golem$1$3.ints[6]];
        Golem$1$3.names[Golem$1$3.ints[4]] = Golem$1$3.decodedStrings[Golem$1$3.ints[2]];
        Golem$1$3.names[Golem$1$3.ints[7]] = Golem$1$3.decodedStrings[Golem$1$3.ints[4]];
        Golem$1$3.names[Golem$1$3.ints[8]] = Golem$1$3.decodedStrings[Golem$1$3.ints[3]];
        Golem$1$3.names[Golem$1$3.ints[1]] = Golem$1$3.decodedStrings[Golem$1$3.ints[0]];
        Golem$1$3.names[Golem$1$3.ints[3]] = Golem$1$3.decodedStrings[Golem$1$3.ints[5]];
        Golem$1$3.names[Golem$1$3.ints[9]] = Golem$1$3.decodedStrings[Golem$1$3.ints[10]];
        Golem$1$3.names[Golem$1$3.ints[5]] = Golem$1$3.decodedStrings[Golem$1$3.ints[7]];
        Golem$1$3.names[Golem$1$3.ints[2]] = Golem$1$3.decodedStrings[Golem$1$3.ints[9]];
        Golem$1$3.names[Golem$1$3.ints[11]] = Golem$1$3.decodedStrings[Golem$1$3.ints[11]];
        Golem$1$3.names[Golem$1$3.ints[12]] = Golem$1$3.decodedStrings[Golem$1$3.ints[12]];
        Golem$1$3.names[Golem$1$3.ints[13]] = Golem$1$3.decodedStrings[Golem$1$3.ints[8]];
        Golem$1$3.names[Golem$1$3.ints[0]] = Golem$1$3.decodedStrings[Golem$1$3.ints[13]];
        Golem$1$3.names[Golem$1$3.ints[10]] = Golem$1$3.decodedStrings[Golem$1$3.ints[6]];
        (Golem$1$3.classes = new Class<?>[Golem$1$3.ints[9]])[Golem$1$3.ints[10]] = EntityVersion.class;
        Golem$1$3.classes[Golem$1$3.ints[4]] = GolemManager.class;
        Golem$1$3.classes[Golem$1$3.ints[3]] = Location.class;
        Golem$1$3.classes[Golem$1$3.ints[2]] = Entity.class;
        Golem$1$3.classes[Golem$1$3.ints[7]] = XSound.class;
        Golem$1$3.classes[Golem$1$3.ints[5]] = Player.class;
        Golem$1$3.classes[Golem$1$3.ints[1]] = Golem$1.class;
        Golem$1$3.classes[Golem$1$3.ints[0]] = IronGolem.class;
    }
    
    private static boolean equal(final int left, final int right) {
        return left == right;
    }
    
    static {
        // The order matters. Everything after initInts indexes ints, the encoded table must exist
        // before initStrings decrypts it, and initNames copies the decrypted results.
        initInts();
        initEncodedStrings();
        initStrings();
        initNames();
    }
    
    private static void callEntityVersion(final EntityVersion version, final Entity entity, final int type) {
        // Cell 0 holds this call site's Linkage. On first use, bootstrap is run with this class's
        // lookup and the exact type (EntityVersion, Entity, int) returning void.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callEntityVersionType()), null);
            }
            catch (LinkageError error) {
                // A link failure is stored in place of a site, so every later call rethrows the
                // same error instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the static argument and return types to match the target type exactly,
        // and Linkage.site has already checked that they do. Exceptions from the target leave
        // through Linkage.pass without wrapping.
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(version, entity, type);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to this class's static bootstrap method, which every other
        // helper shares. A ReflectiveOperationException from the lookup is turned by
        // Linkage.failure into the matching LinkageError so that it can be stored and rethrown.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Golem$1$3.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap exactly: Lookup, String and MethodType in, CallSite
        // out.
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType callEntityVersionType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { EntityVersion.class, Entity.class, Integer.TYPE });
    }
    
    private static EntityVersion getEntityVersion() {
        // Cell 2. The target takes no arguments, so among the kinds bootstrap builds only a static
        // method or a static getter returning EntityVersion fits.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entityVersionType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (EntityVersion)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType entityVersionType() {
        return MethodType.methodType(EntityVersion.class, new Class<?>[0]);
    }
    
    private static Entity getEntity(final Golem$1$3 runnable) {
        // Cell 3. The only argument is this runnable, so the target fits an instance getter or
        // virtual method on Golem$1$3, or a static method taking one.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getEntityType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Entity)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getEntityType() {
        return MethodType.methodType(Entity.class, new Class<?>[] { Golem$1$3.class });
    }
    
    private static void applyLocation(final GolemManager golemManager, final Location location) {
        // Cell 4. The void target taking (GolemManager, Location) fits a virtual GolemManager
        // method with one Location parameter, a static method taking both, or an instance setter
        // for a Location field.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", applyLocationType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(golemManager, location);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType applyLocationType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { GolemManager.class, Location.class });
    }
    
    private static GolemManager getManager(final Golem$1$3 runnable) {
        // Cell 5. It resolves a GolemManager from this runnable.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getManagerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (GolemManager)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getManagerType() {
        return MethodType.methodType(GolemManager.class, new Class<?>[] { Golem$1$3.class });
    }
    
    private static Location getPlayerLocation(final Golem$1$3 runnable) {
        // Cell 6. It resolves a Location from this runnable; getGolemLocation uses the same type
        // through a different cell.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getLocationType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Location)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getLocationType() {
        return MethodType.methodType(Location.class, new Class<?>[] { Golem$1$3.class });
    }
    
    private static void applyToEntity(final GolemManager golemManager, final Entity entity, final Player player) {
        // Cell 7. run passes an IronGolem here, but the parameter is declared as Entity, so
        // invokeExact sees Entity, which the linked type requires.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", applyToEntityType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(golemManager, entity, player);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType applyToEntityType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { GolemManager.class, Entity.class, Player.class });
    }
    
    private static GolemManager getManagerFor(final Golem$1$3 runnable) {
        // Cell 8 reuses getManagerType but links its own call site. It can therefore resolve to a
        // different member than cell 5, even though the type is the same.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getManagerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (GolemManager)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static IronGolem getIronGolem(final Golem$1$3 runnable) {
        // Cell 9. It resolves an IronGolem from this runnable.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getIronGolemType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (IronGolem)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getIronGolemType() {
        return MethodType.methodType(IronGolem.class, new Class<?>[] { Golem$1$3.class });
    }
    
    private static Player getPlayer(final Golem$1$3 runnable) {
        // Cell 10. It resolves a Player from this runnable.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Player)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getPlayerType() {
        return MethodType.methodType(Player.class, new Class<?>[] { Golem$1$3.class });
    }
    
    private static void playSound(final Player player, final Location location, final Sound sound, final float volume, final float pitch) {
        // Cell 11. Volume and pitch stay primitive floats, because the linked type uses Float.TYPE
        // and invokeExact would reject boxed values.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playSoundType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, location, sound, volume, pitch);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType playSoundType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { Player.class, Location.class, Sound.class, Float.TYPE, Float.TYPE });
    }
    
    private static Player getSoundPlayer(final Golem$1$3 runnable) {
        // Cell 12. It has the same type as getPlayer but a separate call site, so the two may link
        // to different members.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Player)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Location getGolemLocation(final Golem$1$3 runnable) {
        // Cell 13. It shares getLocationType with cell 6 but links on its own.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getLocationType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Location)((CallSite)linked.get()).getTarget().invokeExact(runnable);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Sound toSound(final XSound xSound) {
        // Cell 14. It converts one XSound argument into a Sound.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toSoundType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Sound)((CallSite)linked.get()).getTarget().invokeExact(xSound);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType toSoundType() {
        return MethodType.methodType(Sound.class, new Class<?>[] { XSound.class });
    }
    
    private static XSound getXSound() {
        // Cell 15. Like getEntityVersion, it takes no arguments, so it needs a static method or
        // static getter returning XSound.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getXSoundType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (XSound)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getXSoundType() {
        return MethodType.methodType(XSound.class, new Class<?>[0]);
    }
    
    // Lazily linked call site or handle per cell, remembering a linkage failure once it happened.
    private static final class Linkage
    {
        /**
         * keep always stores one of two shapes: a linked object with a null error, or a null value
         * with the error.
         */
        final Object value;
        final LinkageError error;
        /**
         * Sixteen slots, one for each helper index from 0 to 15. A null slot means that index has
         * not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet only fills an empty slot. If two threads link the same index at once,
            // the first stored result wins and both threads return it; the other thread's result
            // is dropped.
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        Object get() {
            // A stored error is thrown again on every call, so a failed link is never retried
            // while the class is loaded.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // The arguments are the lookup, the name and the expected MethodType, in the order
                // bootstrapType declares. arguments[2] is the type the caller will use with
                // invokeExact.
                final Object callSite = methodHandle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A type mismatch therefore fails here at link time. WrongMethodTypeException and
                // ClassCastException are not Errors, so the catch below wraps them as
                // BootstrapMethodError.
                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                // Errors pass through unchanged. Both these and the wrapped BootstrapMethodError
                // are LinkageErrors, so the helpers' catch blocks store them.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Maps a reflective lookup failure to the LinkageError that a normal link would have
         * raised. IncompatibleClassChangeError is the fallback; the checks below narrow it by
         * exception type.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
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
            // initCause succeeds because each new error was built with only a message. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        // Rethrows any throwable without wrapping it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // T is erased, so the cast does nothing at runtime and checked exceptions leave
            // without being declared. The RuntimeException return type lets callers write throw
            // Linkage.pass(t), so the compiler treats that path as ending.
            throw (T)t;
        }
        
        static {
            // The length 16 matches the helper indexes 0 to 15; an index of 16 or more would throw
            // IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<Linkage>(16);
        }
    }
}
