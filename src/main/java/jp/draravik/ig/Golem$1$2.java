/*
 * A scheduled Bukkit task whose run() makes four calls in a fixed order. Each call and most of its
 * arguments go through a private static helper that links a method handle on first use and caches
 * it. Linking goes through bootstrap, which takes a descriptor string from names, splits it into
 * an owner, a member name, a type and a kind marker, and returns a constant call site for the
 * matching method or field. The static initializer fills nums, then parts, keys and names, and
 * each table is built from the ones before it. All helpers share Linkage.cells, which has one slot
 * per site plus slot 1 for the bootstrap handle; once a slot holds a site or a failure, it never
 * changes.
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
 * Task object that carries the values captured when it is built. run() never reads these fields
 * directly; every helper that needs one receives this instance as its only argument.
 */
class Golem$1$2 extends BukkitRunnable {

    // Field names are resolved by name through the call site bootstrap.
    final Golem$1 this$0;
    final Entity val$entity;
    final GolemManager val$manager;
    final Location val$player_location;
    final IronGolem val$golem;
    final Player val$player;
    final Location val$golem_location;

    /**
     * Decrypted strings in 14 slots (nums[14] is 14). initKeys fills them, and initNames copies
     * them into names in a different order.
     */
    private static String[] keys;
    /**
     * Index constants computed in initNums. Once it has run, indices 0 to 14 hold 4, 0, 1, 3, 2,
     * 5, 13, 9, 8, 7, 6, 10, 12, 11 and 14, and every other table is addressed through these
     * values.
     */
    private static int[] nums;
    /**
     * Encoded pieces and their keys taken from the file name. initKeys uses them up and then sets
     * this field to null.
     */
    private static String[] parts;
    /**
     * Field types for getter and setter entries, in 8 slots. A slot is chosen by the decimal index
     * stored in the entry's third piece.
     */
    private static Class[] classes;
    /**
     * Call-site descriptors in 13 slots, indexed by the number that bootstrap parses from its name
     * argument.
     */
    private static String[] names;

    static {
        // The order matters: initKeys reads parts, which initParts fills, and initNames reads
        // keys, which initKeys fills. All four index through nums, so initNums must run first.
        initNums();
        initParts();
        initKeys();
        initNames();
    }

    /**
     * Stores the enclosing instance and the six captured values and does nothing else, so no
     * linking happens until the scheduler calls run().
     */
    Golem$1$2(Golem$1 outer, final Entity entity, final GolemManager manager, final Location playerLocation, final IronGolem golem, final Player player, final Location golemLocation) {
        this.this$0 = outer;
        this.val$entity = entity;
        this.val$manager = manager;
        this.val$player_location = playerLocation;
        this.val$golem = golem;
        this.val$player = player;
        this.val$golem_location = golemLocation;
    }

    /**
     * Java evaluates arguments left to right, so each helper's site is linked the first time run()
     * reaches it. Any failure while linking or inside a target propagates unchanged and skips the
     * remaining steps.
     */
    public void run() {
        // nums[0] evaluates to 4 (1 << 1 << 1) and is passed as the int third parameter of the
        // first site.
        callEntityVersion(getEntityVersion(), getEntity(this), nums[0]);
        applyLocation(getManager(this), getPlayerLocation(this));
        applyToEntity(getManagerFor(this), getIronGolem(this), getPlayer(this));
        // getXSound takes no argument, and toSound converts its result before playSound receives
        // it. 5.0F and 1.0F fill the two float parameters of playSoundType.
        playSound(getSoundPlayer(this), getGolemLocation(this), toSound(getXSound()), 5.0F, 1.0F);
    }

    /**
     * Plain comparison used as the loop condition in decryptXor.
     */
    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    /**
     * Bootstrap method of the call sites, looked up by name in bootstrapHandle().
     * The decoded entry holds the owner class, the member name, a marker whose length
     * selects the kind of member, and the method descriptor or the field type index.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteIndex, final MethodType siteType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The site index is the decimal number that bootstrap receives as its name. The entry
            // is split with keys[0] (nums[1] is 0), which String.split treats as a regular
            // expression. Pieces 0 to 3 are the owner class name, the member name, a descriptor or
            // class index, and the kind marker.
            final String[] entry = Golem$1$2.names[Integer.parseInt(siteIndex)].split(Golem$1$2.keys[Golem$1$2.nums[1]]);
            // The owner is loaded and initialized by name through Class.forName.
            final Class<?> owner = Class.forName(entry[Golem$1$2.nums[1]]);
            final String memberName = entry[Golem$1$2.nums[2]];
            MethodHandle handle = null;
            // Only the marker's length counts. Lengths 0 to 2 select a method, 3 to 5 a field
            // accessor, and anything longer a static setter. For example, length 2 gives
            // findVirtual and length 4 gives findStaticGetter.
            final int kind = entry[Golem$1$2.nums[3]].length();
            if (lessOrEqual(kind, Golem$1$2.nums[4])) {
                // For methods, piece 2 is a JVM method descriptor such as
                // (Lorg/bukkit/Location;)V. It is parsed with this class's loader so that plugin
                // types resolve.
                final MethodType methodType = MethodType.fromMethodDescriptorString(entry[Golem$1$2.nums[4]], Golem$1$2.class.getClassLoader());
                if (equal(kind, Golem$1$2.nums[4])) {
                    // A virtual lookup adds the receiver as the handle's leading parameter, so the
                    // requested site type must list the owner class first.
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    " ".length();
                    if ((0x59 ^ 0x5d) << " ".length() << " ".length() << " ".length() << " ".length() <= "   ".length()) {
                        return null;
                    }
                }
                else {
                    // Marker lengths 0 and 1 both land here.
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                " ".length();
                if (-"   ".length() >= 0) {
                    return null;
                }
            }
            else {
                // For fields, piece 2 is a decimal index into classes. For example, "3" selects
                // Location.class, because initNames stores Location at nums[3], which is 3. An
                // index of 8 or more throws and is wrapped below.
                final Class<?> fieldType = Golem$1$2.classes[Integer.parseInt(entry[Golem$1$2.nums[4]])];
                if (equal(kind, Golem$1$2.nums[3])) {
                    // Length 3 gives an instance getter of type (owner)fieldType, the shape of the
                    // one-argument site types used by getEntity and similar helpers.
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "  ".length();
                    if (-" ".length() > ((0x4E ^ 0xB) & ~(0x4C ^ 0x9) & (0x73 ^ 0x3C ^ (0x59 ^ 0x70) ^ -" ".length()))) {
                        return null;
                    }
                }
                else {
                    if (equal(kind, Golem$1$2.nums[0])) {
                        // Length 4 (nums[0]) gives a static getter of type ()fieldType, the shape
                        // of the zero-argument site types.
                        handle = lookup.findStaticGetter(owner, memberName, fieldType);
                        "   ".length();
                        if (-"  ".length() > 0) {
                            return null;
                        }
                    }
                    else {
                        if (equal(kind, Golem$1$2.nums[5])) {
                            // Length 5 (nums[5]) gives an instance setter of type (owner,
                            // fieldType)void.
                            handle = lookup.findSetter(owner, memberName, fieldType);
                            " ".length();
                            if (-"   ".length() >= 0) {
                                return null;
                            }
                        }
                        else {
                            // Any other length, including 6 or more, falls through to a static
                            // setter.
                            handle = lookup.findStaticSetter(owner, memberName, fieldType);
                        }
                    }
                }
            }
            // ConstantCallSite fixes the target permanently; Linkage.site then compares its type
            // with the type the helper requested.
            return new ConstantCallSite(handle);
        }
        catch (Exception e) {
            // Every parse, lookup or index failure, such as a non-numeric site index or a missing
            // piece, becomes a BootstrapMethodError. Linkage.site rethrows it unchanged because it
            // is an Error.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Comparison used by bootstrap to tell method entries from field entries.
     */
    private static boolean lessOrEqual(final int left, final int right) {
        return left <= right;
    }

    /**
     * Fills the 15-slot index table. Each expression folds to a small constant. For example,
     * nums[5] is (19+6+102+2) ^ (0x21 << 2) = 129 ^ 132 = 5, and nums[6] is (0x19 << 2) ^ 0x69 =
     * 100 ^ 105 = 13. nums[1] is 38 & ~38 = 0, because both XORs in it give 0x13.
     */
    private static void initNums() {
        (nums = new int[15])[0] = " ".length() << " ".length() << " ".length();
        Golem$1$2.nums[1] = (0x6d ^ 0x7e) << " ".length() & ~((0x5d ^ 0x4e) << " ".length());
        Golem$1$2.nums[2] = " ".length();
        Golem$1$2.nums[3] = "   ".length();
        Golem$1$2.nums[4] = " ".length() << " ".length();
        Golem$1$2.nums[5] = 19 + 6 - -102 + 2 ^ (0x4e ^ 0x6f) << (" ".length() << " ".length());
        Golem$1$2.nums[6] = (0x62 ^ 0x7b) << (" ".length() << " ".length()) ^ (0xe1 ^ 0x88);
        Golem$1$2.nums[7] = 0x57 ^ 0x5e ^ (0x55 ^ 0xc) & ~(0x7d ^ 0x24);
        Golem$1$2.nums[8] = " ".length() << "   ".length();
        Golem$1$2.nums[9] = "   ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0xac ^ 0x9b);
        Golem$1$2.nums[10] = "   ".length() << " ".length();
        Golem$1$2.nums[11] = (0xbd ^ 0xb8) << " ".length();
        Golem$1$2.nums[12] = "   ".length() << (" ".length() << " ".length());
        Golem$1$2.nums[13] = " ".length() ^ (0x7f ^ 0x7a) << " ".length();
        Golem$1$2.nums[14] = (0x77 ^ 0x70) << " ".length();
    }

    /**
     * Decodes parts in pairs: each call takes an encoded piece and its key piece, passes them to
     * one of four decoders, and stores the result at the slot nums names. For example, keys[0] =
     * decryptXor(parts[0], parts[1]) and keys[1] = decryptDefault(parts[2], parts[3]). parts is
     * released at the end, so this runs once and only after initParts.
     */
    private static void initKeys() {
        Golem$1$2.keys = new String[Golem$1$2.nums[14]];
        Golem$1$2.keys[Golem$1$2.nums[1]] = decryptXor(Golem$1$2.parts[Golem$1$2.nums[1]], Golem$1$2.parts[Golem$1$2.nums[2]]);
        Golem$1$2.keys[Golem$1$2.nums[2]] = decryptDefault(Golem$1$2.parts[Golem$1$2.nums[4]], Golem$1$2.parts[Golem$1$2.nums[3]]);
        Golem$1$2.keys[Golem$1$2.nums[4]] = decryptAes(Golem$1$2.parts[Golem$1$2.nums[0]], Golem$1$2.parts[Golem$1$2.nums[5]]);
        Golem$1$2.keys[Golem$1$2.nums[3]] = decryptDes(Golem$1$2.parts[Golem$1$2.nums[10]], Golem$1$2.parts[Golem$1$2.nums[9]]);
        Golem$1$2.keys[Golem$1$2.nums[0]] = decryptAes(Golem$1$2.parts[Golem$1$2.nums[8]], Golem$1$2.parts[Golem$1$2.nums[7]]);
        Golem$1$2.keys[Golem$1$2.nums[5]] = decryptDefault(Golem$1$2.parts[Golem$1$2.nums[11]], Golem$1$2.parts[Golem$1$2.nums[13]]);
        Golem$1$2.keys[Golem$1$2.nums[10]] = decryptAes(Golem$1$2.parts[Golem$1$2.nums[12]], Golem$1$2.parts[Golem$1$2.nums[6]]);
        Golem$1$2.keys[Golem$1$2.nums[9]] = decryptXor("", "");
        Golem$1$2.keys[Golem$1$2.nums[8]] = decryptAes("", "");
        Golem$1$2.keys[Golem$1$2.nums[7]] = decryptDes("", "");
        Golem$1$2.keys[Golem$1$2.nums[11]] = decryptAes("", "");
        Golem$1$2.keys[Golem$1$2.nums[13]] = decryptXor("", "");
        Golem$1$2.keys[Golem$1$2.nums[12]] = decryptAes("", "");
        Golem$1$2.keys[Golem$1$2.nums[6]] = decryptDes("", "");
        Golem$1$2.parts = null;
    }

    /**
     * Copies keys into names under a second mapping, so a descriptor's slot in names differs from
     * its slot in keys. For example, names[9] receives keys[1], since nums[7] is 9 and nums[2] is
     * 1. It then puts eight types into classes at fixed slots, such as GolemManager at 2 and
     * Location at 3; these are the only types a field entry can select.
     */
    private static void initNames() {
        Golem$1$2.names = new String[Golem$1$2.nums[6]];
        Golem$1$2.names[Golem$1$2.nums[7]] = Golem$1$2.keys[Golem$1$2.nums[2]];
        Golem$1$2.names[Golem$1$2.nums[0]] = Golem$1$2.keys[Golem$1$2.nums[4]];
        Golem$1$2.names[Golem$1$2.nums[2]] = Golem$1$2.keys[Golem$1$2.nums[3]];
        Golem$1$2.names[Golem$1$2.nums[8]] = Golem$1$2.keys[Golem$1$2.nums[0]];
        Golem$1$2.names[Golem$1$2.nums[1]] = Golem$1$2.keys[Golem$1$2.nums[5]];
        Golem$1$2.names[Golem$1$2.nums[9]] = Golem$1$2.keys[Golem$1$2.nums[10]];
        Golem$1$2.names[Golem$1$2.nums[5]] = Golem$1$2.keys[Golem$1$2.nums[9]];
        Golem$1$2.names[Golem$1$2.nums[11]] = Golem$1$2.keys[Golem$1$2.nums[8]];
        Golem$1$2.names[Golem$1$2.nums[3]] = Golem$1$2.keys[Golem$1$2.nums[7]];
        Golem$1$2.names[Golem$1$2.nums[4]] = Golem$1$2.keys[Golem$1$2.nums[11]];
        Golem$1$2.names[Golem$1$2.nums[12]] = Golem$1$2.keys[Golem$1$2.nums[13]];
        Golem$1$2.names[Golem$1$2.nums[10]] = Golem$1$2.keys[Golem$1$2.nums[12]];
        Golem$1$2.names[Golem$1$2.nums[13]] = Golem$1$2.keys[Golem$1$2.nums[6]];
        Golem$1$2.classes = new Class[Golem$1$2.nums[8]];
        Golem$1$2.classes[Golem$1$2.nums[3]] = Location.class;
        Golem$1$2.classes[Golem$1$2.nums[2]] = Entity.class;
        Golem$1$2.classes[Golem$1$2.nums[0]] = IronGolem.class;
        Golem$1$2.classes[Golem$1$2.nums[4]] = GolemManager.class;
        Golem$1$2.classes[Golem$1$2.nums[9]] = XSound.class;
        Golem$1$2.classes[Golem$1$2.nums[5]] = Player.class;
        Golem$1$2.classes[Golem$1$2.nums[10]] = EntityVersion.class;
        Golem$1$2.classes[Golem$1$2.nums[1]] = Golem$1.class;
    }

    /**
     * Hashes the key string with MessageDigest and truncates the digest to nums[8] = 8 bytes, the
     * DES key size. It then Base64-decodes the input and decrypts it; nums[4] is 2, the value of
     * Cipher.DECRYPT_MODE. Any failure prints the stack trace and returns null, so callers receive
     * null instead of an exception.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), Golem$1$2.nums[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Golem$1$2.nums[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Comparison used by bootstrap to pick the exact member kind.
     */
    private static boolean equal(final int left, final int right) {
        return left == right;
    }

    /**
     * Works like decryptDes, but the whole digest becomes the key, so its length must be a valid
     * AES key size of 16, 24 or 32 bytes. The transformation "AES" uses the provider's default
     * mode and padding. Returns null on any failure.
     */
    private static String decryptAes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Golem$1$2.nums[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input into a UTF-8 string and XORs each char with the key's chars in
     * turn, wrapping the key position with a modulo. Both counters start at nums[1], which is 0.
     * For example, with key "ab" the third char is XORed with 'a' again, since 2 % 2 is 0. It has
     * no catch, so invalid Base64 throws IllegalArgumentException into class initialization.
     */
    private static String decryptXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = Golem$1$2.nums[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = Golem$1$2.nums[1];
        while (isLess(i, length)) {
            final char c = chars[i];
            // The key must be non-empty whenever the input is, or the modulo throws
            // ArithmeticException.
            result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (-" ".length() > " ".length()) {
                return null;
            }
        }
        // The result has exactly as many chars as the decoded input.
        return String.valueOf(result);
    }

    /**
     * Reads the encrypted parts out of this class's source file name.
     */
    private static void initParts() {
        // Element 0 of a fresh stack trace is this method's own frame, so its file name is the
        // source file recorded for this class.
        final String fileName = new Exception().getStackTrace()[Golem$1$2.nums[1]].getFileName();
        // Depends on the class keeping its source file attribute; without it, getFileName returns
        // null and the substring call throws NullPointerException during class initialization.
        Golem$1$2.parts = fileName.substring(fileName.indexOf("")+Golem$1$2.nums[2], fileName.lastIndexOf("")).split("");
    }

    /**
     * Same steps as decryptAes, but the key algorithm and the cipher transformation come from this
     * method's own string arguments to SecretKeySpec and Cipher.getInstance. Any failure prints
     * and returns null.
     */
    private static String decryptDefault(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Golem$1$2.nums[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lazily linked call sites, one cell per site.
     */
    private static final class Linkage {

        /**
         * Sixteen slots, indices 0 to 15. Slot 1 caches the bootstrap handle, and the other
         * fifteen cache the sites of the helpers below, from callEntityVersion at 0 to getXSound
         * at 15. Slots are written once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells
                = new AtomicReferenceArray<>(16);

        /**
         * Only one of value or error is meaningful: keep always receives either a result with a
         * null error or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Keeps a bootstrap result.
         */
        static Linkage keep
        (final int cell, final Object value, final LinkageError error) {

            // Only the first result for a slot is stored. If two threads link the same slot at
            // once, the loser's result is discarded and both return the stored one, so every
            // caller uses the same site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the kept result or throws the kept error.
         */
        Object get() {
            // A failed link is cached too, so later calls rethrow the same error instead of
            // retrying the lookup.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap method and checks that it returns a call site
         * whose target type equals the requested type (the third argument).
         */
        static Object site
        (final MethodHandle bootstrap, final Object... args) {
            try {
                // args are the lookup, the name and the requested type; invokeWithArguments
                // spreads them over the bootstrap's three parameters.
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType built by the helper. A descriptor whose handle type
                // differs, for example a virtual method whose owner is not exactly the first
                // listed class, fails here.
                if (!(((CallSite) callSite).getTarget().type()
                        .equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;

            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Invokes a constant bootstrap method and casts its result to the requested type.
         */
        static Object constant
        (final MethodHandle bootstrap, final Object... args) {
            try {
                if (!(bootstrap.type().parameterCount() > 1 &&
                        bootstrap.type().parameterType(0)
                            == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                final Object constant = bootstrap.invokeWithArguments(args);

                return MethodHandles.identity((Class<?>) args[2]).invoke(constant);

            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Gets LinkageError from ReflectiveOperationException.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Default for any other reflective failure. The checks below replace it by exception
            // type; for example, NoSuchMethodException becomes NoSuchMethodError.
            LinkageError e = new IncompatibleClassChangeError
                    (ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the original cause, or the exception itself when it has no cause.
            e.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return e;
        }

        /**
         * An unsafe cast to pass Throwable.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass
        (final Throwable t) throws T {
            // T is inferred as an unchecked type at each call, so any Throwable can leave the
            // helpers without a throws clause. The cast is erased, so t is rethrown unchanged. The
            // RuntimeException return type lets callers write throw pass(t), so the compiler sees
            // that path end.
            throw (T) t;
        }
    }

    /**
     * Links slot 3 on first use, passing the bootstrap handle, this class's lookup and the type
     * (Golem$1$2)Entity, then invokes the target with the task instance. invokeExact requires the
     * call's static types to match the site type exactly, which is why the result is cast to
     * Entity and the parameter is typed Golem$1$2. Each helper below follows the same pattern with
     * its own slot and type.
     */
    private static Entity getEntity(final Golem$1$2 runnable) {
        Linkage linked
                = Linkage.cells.get(3);

        // The read is not locked, so concurrent first calls may both run the bootstrap; keep
        // settles on a single result.
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getEntityType()
                        ), null
                );
            } catch (final LinkageError error) {
                // A link failure is stored in the slot, so every later call rethrows the same
                // error.
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            // Exceptions from the target, checked or not, are rethrown unchanged through
            // Linkage.pass.
            return (Entity) ((CallSite) linked.get()).getTarget()
                    .invokeExact(runnable);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Entity: (Golem$1$2)Entity
     */
    private static MethodType getEntityType() {
        return MethodType.methodType(Entity.class, new Class<?>[] {
                /* #0  this    */  Golem$1$2.class
        });
    }

    /**
     * Slot 4. The site takes a GolemManager and a Location and returns nothing, so invokeExact is
     * used as a statement with no cast, matching the void return of applyLocationType.
     */
    private static void applyLocation
    (final GolemManager manager, final Location location) {
        Linkage linked
                = Linkage.cells.get(4);

        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                applyLocationType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    manager,
                    location);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * void: (GolemManager, Location)void
     */
    private static MethodType applyLocationType() {
        return MethodType.methodType(void.class, new Class<?>[] {
                /* #0* GolemManager  */  GolemManager.class,
                /* #1* Location  */  Location.class
        });
    }

    /**
     * Slot 5. It has the same type as getManagerFor in slot 8; both use getManagerType but keep
     * separate slots, each linked from its own descriptor.
     */
    private static GolemManager getManager(final Golem$1$2 runnable) {
        Linkage linked
                = Linkage.cells.get(5);

        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getManagerType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (GolemManager)((CallSite) linked.get()).getTarget()
                    .invokeExact(runnable);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * GolemManager: (Golem$1$2)GolemManager
     */
    private static MethodType getManagerType() {
        return MethodType.methodType(GolemManager.class, new Class<?>[] {
                /* #0  this    */  Golem$1$2.class
        });
    }

    /**
     * Slot 6. It shares getLocationType with getGolemLocation in slot 13, but each slot is linked
     * separately.
     */
    private static Location getPlayerLocation
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(6);

        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getLocationType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Location) ((CallSite) linked.get()).getTarget()
                    .invokeExact(runnable);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Location: (Golem$1$2)Location
     */
    private static MethodType getLocationType() {
        return MethodType.methodType(Location.class, new Class<?>[] {
                /* #0  this    */  Golem$1$2.class
        });
    }

    /**
     * Slot 7, taking three arguments. The site lists Entity as its second parameter; run() passes
     * the IronGolem from getIronGolem, which widens to Entity as an ordinary Java argument before
     * invokeExact sees it.
     */
    private static void applyToEntity
    (final GolemManager manager, final Entity entity, final Player player) {

        Linkage linked
                = Linkage.cells.get(7);

        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                applyToEntityType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    manager,
                    entity,
                    player);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * void: (GolemManager, Entity, Player)void
     */
    private static MethodType applyToEntityType() {
        return MethodType.methodType(void.class, new Class<?>[] {
                /* #0* GolemManager  */  GolemManager.class,
                /* #1* Entity  */  Entity.class,
                /* #2* Player  */  Player.class
        });
    }

    /**
     * Slot 8. It is linked independently of getManager in slot 5, even though the site type is the
     * same.
     */
    private static GolemManager getManagerFor
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(8);

        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getManagerType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return
                    (GolemManager) ((CallSite) linked.get()).getTarget()
                            .invokeExact(runnable);

        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 9, with site type (Golem$1$2)IronGolem; the cast must name IronGolem exactly for
     * invokeExact to match.
     */
    private static IronGolem getIronGolem
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(9);

        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getIronGolemType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (IronGolem) ((CallSite) linked.get()).getTarget()
                    .invokeExact(runnable);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * IronGolem: (Golem$1$2)IronGolem
     */
    private static MethodType getIronGolemType() {
        return MethodType.methodType(IronGolem.class, new Class<?>[] {
                /* #0  this    */  Golem$1$2.class
        });
    }

    /**
     * Slot 10, with site type (Golem$1$2)Player. Its result becomes the third argument of
     * applyToEntity.
     */
    private static Player getPlayer
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(10);

        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getPlayerType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return
                    (Player) ((CallSite) linked.get()).getTarget()
                            .invokeExact(runnable);

        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Player: (Golem$1$2)Player
     */
    private static MethodType getPlayerType() {
        return MethodType.methodType(Player.class, new Class<?>[] {
                /* #0  this    */  Golem$1$2.class
        });
    }

    /**
     * Slot 11. volume and pitch reach invokeExact as primitive floats; a boxed Float or a double
     * in their place would not match playSoundType and would throw WrongMethodTypeException.
     */
    private static void playSound
    (final Player player, final Location location, final Sound sound,
            final float volume, final float pitch) {

        Linkage linked
                = Linkage.cells.get(11);

        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playSoundType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    player,
                    location,
                    sound,
                    volume,
                    pitch);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * void: (Player, Location, Sound, float, float)void
     */
    private static MethodType playSoundType() {
        return MethodType.methodType(void.class, new Class<?>[] {
                /* #0* Player  */  Player.class,
                /* #1* Location  */  Location.class,
                /* #2* Sound  */  Sound.class,
                /* #3* float  */  float.class,
                /* #4* float  */  float.class
        });
    }

    /**
     * Slot 12. It reuses getPlayerType, but its slot is separate from getPlayer's slot 10.
     */
    private static Player getSoundPlayer
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(12);

        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getPlayerType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return
                    (Player) ((CallSite) linked.get()).getTarget()
                            .invokeExact(runnable);

        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 13, whose result becomes the location argument of playSound.
     */
    private static Location getGolemLocation
    (final Golem$1$2 runnable) {

        Linkage linked
                = Linkage.cells.get(13);

        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getLocationType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Location) ((CallSite) linked.get()).getTarget()
                    .invokeExact(runnable);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 14. The site type (XSound)Sound fits either a static target that takes an XSound or a
     * virtual one declared on XSound.
     */
    private static Sound toSound(final XSound sound) {
        Linkage linked
                = Linkage.cells.get(14);

        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                toSoundType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Sound) ((CallSite) linked.get()).getTarget()
                    .invokeExact(sound);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Sound: (XSound)Sound
     */
    private static MethodType toSoundType() {
        return MethodType.methodType(Sound.class, new Class<?>[] {
                XSound.class
        });

    }

    /**
     * Slot 15. The site type ()XSound has no parameters, so only a static method without arguments
     * or a static getter can fit.
     */
    private static XSound getXSound() {
        Linkage linked
                = Linkage.cells.get(15);

        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                getXSoundType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (XSound) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * XSound: ()XSound
     */
    private static MethodType getXSoundType() {
        return MethodType.methodType(XSound.class, new Class<?>[] {});
    }

    /**
     * Resolves the bootstrap method of this class by name.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked
                = Linkage.cells.get(1);

        // Unlike the call sites, this slot is filled by a direct findStatic lookup, not through a
        // bootstrap.
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                Golem$1$2.class,
                                "",
                                bootstrapType()
                        ), null
                );
            } catch (final ReflectiveOperationException exception) {
                // failure converts reflective exceptions so that get() can rethrow them as
                // unchecked LinkageErrors.
                linked = Linkage.keep(1,
                        null, Linkage.failure(exception));

            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Each helper calls this on its first use before storing its own slot, so slot 1 is always
        // settled before any site slot.
        return (MethodHandle) linked.get();
    }

    /**
     * CallSite: (Lookup, String, MethodType)CallSite
     */
    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter list and return type exactly, because findStatic
        // matches the full method type.
        return MethodType.methodType(CallSite.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    /**
     * Slot 0. The int parameter stays primitive so that run()'s argument nums[0], which is 4,
     * matches (EntityVersion, Entity, int)void under invokeExact.
     */
    private static void callEntityVersion
    (final EntityVersion version, final Entity entity, final int type) {

        Linkage linked
                = Linkage.cells.get(0);

        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callEntityVersionType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    version,
                    entity,
                    type);
        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * void: (EntityVersion, Entity, int)void
     */
    private static MethodType callEntityVersionType() {
        return MethodType.methodType(void.class, new Class<?>[] {
                /* #0* EntityVersion  */  EntityVersion.class,
                /* #1* Entity  */  Entity.class,
                /* #2* int  */  int.class
        });
    }

    /**
     * Slot 2, with no arguments. Its result becomes the first argument of callEntityVersion, so
     * this site is linked before getEntity's slot 3.
     */
    private static EntityVersion getEntityVersion() {
        Linkage linked
                = Linkage.cells.get(2);

        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                entityVersionType()
                        ), null
                );
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return
                    (EntityVersion) ((CallSite) linked.get()).getTarget().invokeExact();

        } catch (final Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * EntityVersion: ()EntityVersion
     */
    private static MethodType entityVersionType() {
        return MethodType.methodType(EntityVersion.class, new Class<?>[] {});
    }

}
