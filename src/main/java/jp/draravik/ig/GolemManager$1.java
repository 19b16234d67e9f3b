/*
 * Each time it runs, this task walks a list of worlds and, within each world, a list of entities.
 * Any entity that carries the metadata key held in names[0] is teleported to one location taken
 * from the manager, and a golem is then spawned at a second location also taken from the manager.
 * Every outside call goes through a helper that links a call site on first use and caches it in
 * its own Linkage cell. Each call site comes from bootstrap, which builds a method or field handle
 * from a spec string. The static initializers must run in a fixed order because each one reads
 * tables filled by the one before: constants, then encodedParts, then names, then bootstrapSpecs.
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitRunnable;

class GolemManager$1 extends BukkitRunnable {
    /**
     * The manager this runnable was built for. In run it is reached only through the call sites
     * typed (GolemManager$1)GolemManager in cells 12, 14 and 16, never by reading the field
     * directly.
     */
    final GolemManager manager;
    /**
     * Pieces cut from the source file name during class initialization. initNames consumes them
     * and then sets this to null, so the array is usable only while the class is being
     * initialized.
     */
    private static String[] encodedParts;
    /**
     * Small integers used as array indices, sizes and a cipher mode everywhere else in the class.
     * Every other initializer indexes into this table, so it has to be filled first.
     */
    private static int[] constants;
    /**
     * Strings produced during class initialization. Entry 0 is the metadata key that run tests
     * for, entry 1 is the separator that bootstrap splits specs on, and entries 2 to 11 are copied
     * into bootstrapSpecs.
     */
    private static String[] names;
    /**
     * Indexed by the decimal call-site name that bootstrap parses. Each entry splits into an owner
     * class name, a member name, a kind marker whose length picks the handle type, and either a
     * method descriptor or an index into classes.
     */
    private static String[] bootstrapSpecs;
    /**
     * Field types that a field spec can name by index. Only one slot exists, and it holds
     * GolemManager.
     */
    private static Class[] classes;

    static {
        initConstants();
        initEncodedParts();
        initNames();
        initBootstrapSpecs();
    }

    private static void initConstants() {
        // Working out the expressions for indices 0 to 13 gives 0, 1, 3, 2, 4, 5, 10, 7, 9, 6, 8,
        // 11, 12, 13. Most entries equal their own index, but 2 and 3 are swapped, and slots 6, 8,
        // 9 and 10 are permuted. Keep this in mind when you read any constants[k] index.
        constants = new int[14];
        constants[0] = " ".length() & ~" ".length();
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = " ".length() << " ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 0xAF ^ 0xC6 ^ (0x5C ^ 0x47) << (" ".length() << " ".length());
        constants[6] = (0xA ^ 0xF) << " ".length();
        constants[7] = (0x59 ^ 0x46) << (" ".length() << " ".length()) ^ (0xD7 ^ 0xAC);
        constants[8] = 0x1E ^ 0x17;
        constants[9] = "   ".length() << " ".length();
        constants[10] = " ".length() << "   ".length();
        constants[11] = 0x10 ^ 0x1B;
        constants[12] = "   ".length() << (" ".length() << " ".length());
        constants[13] = 0x5B ^ 0x56;
    }

    private static boolean intEquals(final int left, final int right) {
        return left == right;
    }

    private static boolean isNonZero(final int x) {
        return x != 0;
    }

    /**
     * Used by bootstrap to tell method specs, whose kind marker has length 2 or less, apart from
     * field specs, whose marker is longer.
     */
    private static boolean intLessOrEqual(final int left, final int right) {
        return left <= right;
    }

    // Resolves a call site from a "class, member, kind, descriptor-or-class-index" spec.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name must be a decimal index into bootstrapSpecs. A non-numeric name,
            // an out-of-range index or a spec with too few parts throws inside the try and is
            // rethrown as BootstrapMethodError.
            final String[] components = GolemManager$1.bootstrapSpecs[Integer.parseInt(name)].split(GolemManager$1.names[GolemManager$1.constants[1]]);
            // The owner is loaded by name with Class.forName, so it must be visible to this
            // class's loader and accessible to the lookup.
            final Class<?> owner = Class.forName(components[GolemManager$1.constants[0]]);
            final String memberName = components[GolemManager$1.constants[1]];
            MethodHandle handle;
            // Only the length of the kind marker matters, not its text. Length 0, 1 or 2 means a
            // method and length 3 or more means a field; the branches below refine this.
            final int length = components[GolemManager$1.constants[2]].length();
            if (intLessOrEqual(length, GolemManager$1.constants[3])) {
                // For a method spec, the fourth part is a JVM method descriptor string, resolved
                // against this class's loader. A length of exactly 2 binds a virtual method, and a
                // length of 0 or 1 binds a static method.
                final MethodType methodType = MethodType.fromMethodDescriptorString(components[GolemManager$1.constants[3]], GolemManager$1.class.getClassLoader());
                if (intEquals(length, GolemManager$1.constants[3])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                }
                else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
            }
            else {
                // For a field spec, the fourth part is an index into classes. Only index 0 exists,
                // so any other value fails. Length 3 gives an instance getter, 4 a static getter,
                // 5 an instance setter, and anything longer a static setter.
                final Class<?> fieldType = GolemManager$1.classes[Integer.parseInt(components[GolemManager$1.constants[3]])];
                if (intEquals(length, GolemManager$1.constants[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                }
                else if (intEquals(length, GolemManager$1.constants[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                }
                else if (intEquals(length, GolemManager$1.constants[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite's target can never be changed, which is why caching the site once
            // per Linkage cell is enough.
            return new ConstantCallSite(handle);
        }
        catch (Exception ex) {
            // Linkage.site rethrows Errors unchanged, so this BootstrapMethodError is what a
            // failing helper call surfaces to its caller.
            throw new BootstrapMethodError(ex);
        }
    }

    private static void initBootstrapSpecs() {
        (GolemManager$1.bootstrapSpecs = new String[GolemManager$1.constants[6]])[GolemManager$1.constants[7]] = GolemManager$1.names[GolemManager$1.constants[3]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[3]] = GolemManager$1.names[GolemManager$1.constants[2]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[8]] = GolemManager$1.names[GolemManager$1.constants[4]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[0]] = GolemManager$1.names[GolemManager$1.constants[5]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[5]] = GolemManager$1.names[GolemManager$1.constants[9]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[9]] = GolemManager$1.names[GolemManager$1.constants[7]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[10]] = GolemManager$1.names[GolemManager$1.constants[10]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[4]] = GolemManager$1.names[GolemManager$1.constants[8]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[2]] = GolemManager$1.names[GolemManager$1.constants[6]];
        GolemManager$1.bootstrapSpecs[GolemManager$1.constants[1]] = GolemManager$1.names[GolemManager$1.constants[11]];
        // A single slot, matching the one field type that field specs can refer to.
        GolemManager$1.classes = new Class[GolemManager$1.constants[1]];
        GolemManager$1.classes[GolemManager$1.constants[0]] = GolemManager.class;
    }

    private static void initNames() {
        // The array gets constants[12] = 12 slots. Entries 0 to 6 consume encodedParts 0 to 13 as
        // consecutive data-and-key pairs, so the file-name split must yield at least 14 pieces.
        // Fewer pieces would make class initialization fail.
        GolemManager$1.names = new String[GolemManager$1.constants[12]];
        // This entry becomes the metadata key tested in run. If decryption fails it is null, and
        // every hasMetadata call then receives null.
        GolemManager$1.names[GolemManager$1.constants[0]] = decryptAes(GolemManager$1.encodedParts[GolemManager$1.constants[0]], GolemManager$1.encodedParts[GolemManager$1.constants[1]]);
        // This entry becomes the separator that bootstrap splits every spec on. If it is wrong, no
        // call site can link.
        GolemManager$1.names[GolemManager$1.constants[1]] = xorDecode(GolemManager$1.encodedParts[GolemManager$1.constants[3]], GolemManager$1.encodedParts[GolemManager$1.constants[2]]);
        GolemManager$1.names[GolemManager$1.constants[3]] = decryptAes(GolemManager$1.encodedParts[GolemManager$1.constants[4]], GolemManager$1.encodedParts[GolemManager$1.constants[5]]);
        GolemManager$1.names[GolemManager$1.constants[2]] = xorDecode(GolemManager$1.encodedParts[GolemManager$1.constants[9]], GolemManager$1.encodedParts[GolemManager$1.constants[7]]);
        GolemManager$1.names[GolemManager$1.constants[4]] = decryptDes(GolemManager$1.encodedParts[GolemManager$1.constants[10]], GolemManager$1.encodedParts[GolemManager$1.constants[8]]);
        GolemManager$1.names[GolemManager$1.constants[5]] = decryptAes(GolemManager$1.encodedParts[GolemManager$1.constants[6]], GolemManager$1.encodedParts[GolemManager$1.constants[11]]);
        GolemManager$1.names[GolemManager$1.constants[9]] = xorDecode(GolemManager$1.encodedParts[GolemManager$1.constants[12]], GolemManager$1.encodedParts[GolemManager$1.constants[13]]);
        GolemManager$1.names[GolemManager$1.constants[7]] = decryptDefault("", "");
        GolemManager$1.names[GolemManager$1.constants[10]] = xorDecode("", "");
        GolemManager$1.names[GolemManager$1.constants[8]] = decryptDefault("", "");
        GolemManager$1.names[GolemManager$1.constants[6]] = xorDecode("", "");
        GolemManager$1.names[GolemManager$1.constants[11]] = xorDecode("", "");
        // Dropping the pieces here means anything that reads encodedParts after initialization
        // gets a NullPointerException.
        GolemManager$1.encodedParts = null;
    }

    private static String xorDecode(final String data, final String key) {
        // The data is Base64-decoded to bytes and read as UTF-8 text. Each character is then XORed
        // with the key, and the key repeats cyclically. For example, with a 3-character key,
        // characters 0, 3 and 6 use key[0]. A key with no characters throws ArithmeticException as
        // soon as there is any character to XOR.
        final String decoded = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = GolemManager$1.constants[0];
        for (final char c : decoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptAes(final String data, final String key) {
        try {
            // The whole digest of the key text becomes the AES key. The digest length must
            // therefore be a legal AES key size of 16, 24 or 32 bytes, or init fails and null is
            // returned.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            // The bare name "AES" lets the provider choose its default mode and padding. The data
            // must have been encrypted with those same defaults to decrypt.
            final Cipher instance = Cipher.getInstance("AES");
            // constants[3] is 2, which is Cipher.DECRYPT_MODE.
            instance.init(GolemManager$1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDefault(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(GolemManager$1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // A DES key is 8 bytes long. Since constants[10] is 8, the digest is cut down to its
            // first 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), GolemManager$1.constants[10]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(GolemManager$1.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initEncodedParts() {
        // Element 0 of a freshly created exception's stack trace is this method's own frame, so
        // this reads the source file name recorded for this class. If that name is absent,
        // getFileName returns null and the substring call throws during class initialization.
        final String fileName = new Exception().getStackTrace()[GolemManager$1.constants[0]].getFileName();
        // The pieces that initNames reads as data-and-key pairs are split out of a slice of the
        // file name.
        GolemManager$1.encodedParts = fileName.substring(fileName.indexOf("") + GolemManager$1.constants[1], fileName.lastIndexOf("")).split("");
    }

    GolemManager$1(final GolemManager manager) {
        // This is the only place the field is set. It is never reassigned, so every run uses the
        // same manager.
        this.manager = manager;
    }

    public void run() {
        // The world list is fetched once at the start of each run. The entity list for a world is
        // fetched only when the outer loop reaches that world.
        final Iterator worldIterator = iteratorOfWorlds(getWorlds());
        while (isNonZero(hasNextWorld(worldIterator) ? 1 : 0)) {
            // The nextWorld call site is typed as returning Object, so the cast to World is what
            // catches an element of the wrong type.
            final Iterator entityIterator = iteratorOfEntities(getEntities((World) nextWorld(worldIterator)));
            while (isNonZero(hasNextEntity(entityIterator) ? 1 : 0)) {
                final Entity entity = (Entity)nextEntity(entityIterator);
                // Entities without the key are skipped. The key string is read from names on every
                // check, not cached.
                if (isNonZero(hasMetadata(entity, GolemManager$1.names[GolemManager$1.constants[0]]) ? 1 : 0)) {
                    // The boolean result of the teleport is thrown away. The destination is
                    // fetched afresh from the manager for each matching entity.
                    teleport(entity, getHomeLocation(getManager(this)));
                    "".length();
                    // This runs after the teleport, once per matching entity, so n tagged entities
                    // produce n spawn calls in one run.
                    spawnGolem(getManagerForSpawn(this), getSpawnLocation(getManagerForSpawnLocation(this)));
                }
                "".length();
                if (" ".length() << " ".length() <= ((11 + 192 - -23 + 27 ^ (0xDA ^ 0x95) << " ".length()) & ((0x20 ^ 0x27) << (0x92 ^ 0x97) ^ 62 + 89 - 146 + 126 ^ -" ".length()))) {
                    return;
                }
                continue;
            }
            "".length();
            if (((0xCF ^ 0x9A) << " ".length() ^ 142 + 92 - 216 + 157) == 0x0) {
                return;
            }
        }
    }

    private static Iterator iteratorOfWorlds(List worlds) {
        // Cell 0 is checked first. On a miss, the site is linked once and published with
        // compareAndSet, so threads racing to link it all end up using the same result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The MethodType passed here must exactly equal the linked target's type, or
                // Linkage.site throws WrongMethodTypeException. That error is then cached in the
                // cell.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (List)Iterator signature to match exactly, including the cast.
            // Any throwable from the target escapes unwrapped through Linkage.pass.
            return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(worlds);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Handle to the bootstrap method, cached in cell 1.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method that every other helper passes to
        // Linkage.site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(GolemManager$1.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Lookup failures are checked exceptions, so they are turned into the matching
                // LinkageError before being cached. A bare LinkageError is cached as it is.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the cell holds an error, get throws it here, and no site in the class can link.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This signature, (Lookup, String, MethodType)CallSite, must match bootstrap's own
        // parameters and return type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Cells 0 and 5 share this type, but each cell links its own call site.
     */
    private static MethodType listIteratorType() {
        Class<?>[] parameters = {List.class};
        return MethodType.methodType(Iterator.class, parameters);
    }

    private static List getWorlds() {
        // Cell 2 holds the site that supplies the world list, taking no arguments.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", worldsType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // Because the site takes no arguments, invokeExact is called with none.
            return (List) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType worldsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(List.class, parameters);
    }

    private static boolean hasNextWorld(Iterator iterator) {
        // Cell 3 serves only the outer world loop. The entity loop uses cell 7, even though both
        // share hasNextType.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType hasNextType() {
        // Typed on Iterator rather than a concrete iterator class, so a site linked as a virtual
        // method must be declared on Iterator or an interface it extends.
        Class<?>[] parameters = {Iterator.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static Object nextWorld(Iterator iterator) {
        // Cell 4 advances the world iterator, and cell 8 does the same for entities.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType nextType() {
        // The return type is Object, so callers must cast the element themselves.
        Class<?>[] parameters = {Iterator.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Iterator iteratorOfEntities(List entities) {
        // Cell 5 turns each world's entity list into an iterator. It is linked on the first world
        // reached and then reused for every later world.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(entities);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static List getEntities(World world) {
        // Cell 6 supplies the entity list for one world, and it is queried once per world in each
        // run.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entitiesType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(world);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType entitiesType() {
        // The parameter is World, so run has to cast the iterator element before this call.
        Class<?>[] parameters = {World.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static boolean hasNextEntity(Iterator iterator) {
        // Cell 7 drives the inner entity loop.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object nextEntity(Iterator iterator) {
        // Cell 8 returns entities as Object, and run casts each one to Entity.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean hasMetadata(Entity entity, String key) {
        // Cell 9 receives both the entity and the key string from names[0].
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasMetadataType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType hasMetadataType() {
        Class<?>[] parameters = {Entity.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean teleport(Entity entity, Location location) {
        // Cell 10 is typed to return a boolean, and run ignores that value.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", teleportType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(entity, location);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType teleportType() {
        Class<?>[] parameters = {Entity.class, Location.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static Location getHomeLocation(GolemManager manager) {
        // Cell 11 supplies the teleport destination. Cell 15 has the same type but links
        // separately to supply the spawn location.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", locationType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Location) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 11 and 15 share this (GolemManager)Location type.
     */
    private static MethodType locationType() {
        Class<?>[] parameters = {GolemManager.class};
        return MethodType.methodType(Location.class, parameters);
    }

    private static GolemManager getManager(GolemManager$1 runnable) {
        // Cells 12, 14 and 16 all map this runnable to a GolemManager. Each is linked on its own,
        // even though they are typed the same.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", managerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(runnable);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType managerType() {
        // The parameter is this runnable's own class, so the linked handle takes the runnable as
        // its receiver or argument.
        Class<?>[] parameters = {GolemManager$1.class};
        return MethodType.methodType(GolemManager.class, parameters);
    }

    private static void spawnGolem(GolemManager manager, Location location) {
        // Cell 13 performs the spawn, taking the manager and a location.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", spawnType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        // The site returns void, so the invoke is written as a bare statement with no cast.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(manager, location);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType spawnType() {
        Class<?>[] parameters = {GolemManager.class, Location.class};
        // The return type is void.class, so the linked target has to return nothing for the type
        // check in Linkage.site to pass.
        return MethodType.methodType(void.class, parameters);
    }

    private static GolemManager getManagerForSpawn(GolemManager$1 runnable) {
        // Cell 14 gives the manager that receives the spawn call.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", managerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(runnable);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Location getSpawnLocation(GolemManager manager) {
        // Cell 15 gives the location where the golem is spawned.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", locationType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Location) ((CallSite) linked.get()).getTarget().invokeExact(manager);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static GolemManager getManagerForSpawnLocation(GolemManager$1 runnable) {
        // Cell 16 gives the manager that the spawn location is read from.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", managerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(runnable);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown.
    private static final class Linkage
    {
        /**
         * This is the linked object, either a CallSite or the bootstrap MethodHandle. It is
         * meaningful only when error is null.
         */
        final Object value;
        /**
         * When this is set, every get call throws it, so a cell that failed once keeps failing.
         */
        final LinkageError error;
        /**
         * One slot per helper, indices 0 to 16. A slot is written at most once, because keep only
         * replaces null.
         */
        static final AtomicReferenceArray<Linkage> cells;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            final Linkage linkage = new Linkage(o, linkageError);
            // If another thread has already filled slot n, this new Linkage is thrown away.
            Linkage.cells.compareAndSet(n, null, linkage);
            // The value returned is whatever the slot now holds, which may be another thread's
            // result rather than the one just built.
            return Linkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // The arguments are lookup, name and type, in that order. The expected MethodType
                // sits at index 2.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // The bootstrap method must return a CallSite, and anything else is rejected.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Exact equality is required, because the helpers call the target with
                // invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged, so a BootstrapMethodError from bootstrap is not
                // wrapped a second time.
                throw error;
            }
            catch (Throwable t) {
                // Any other throwable from the bootstrap call is wrapped, which keeps the helpers'
                // catch blocks to LinkageError alone.
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // If the cause is already a LinkageError, it is returned as it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The default is IncompatibleClassChangeError. It is replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception is of the matching type.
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
            // The cause is set to the reflective exception's own cause when it has one, and
            // otherwise to the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Because of erasure, the cast to T is unchecked, so t is thrown exactly as it is.
            // Declaring RuntimeException as the return type lets callers write throw pass(t), so
            // the compiler treats that path as ending.
            throw (T) t;
        }
        
        static {
            // The size, 17, must cover the highest cell index used, which is 16.
            cells = new AtomicReferenceArray<Linkage>(17);
        }
    }
}
