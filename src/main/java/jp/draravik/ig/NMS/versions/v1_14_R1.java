/*
 * Plays an entity animation by calling three server members that are looked up by name at first
 * use, with the class names, member names and signatures taken from strings decrypted when the
 * class loads. The static initializer reads eight encrypted pieces out of the class's recorded
 * source file name, decrypts them into decoded and builds descriptors from those results. On each
 * call, handle, world and effect fetch or create a ConstantCallSite through bootstrap and invoke
 * its target. The sites and the bootstrap handle are cached in Linkage.cells, so each lookup runs
 * once and a failed lookup is stored and rethrown on every later call.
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

import net.minecraft.server.v1_14_R1.EntityInsentient;
import net.minecraft.server.v1_14_R1.World;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_14_R1 implements EntityVersion {

    //region Animation
    @Override public void playAnimation(Entity e, int type) {
        // The argument must be a CraftEntity and its handle must be an EntityInsentient; any other
        // entity fails here with a ClassCastException before any call site is linked.
        net.minecraft.server.v1_14_R1.Entity nms = handle((CraftEntity) e);
        EntityInsentient insentient = (EntityInsentient) nms;
        // The int is narrowed to a byte, so only its low eight bits reach the server; for example
        // 300 becomes 44 and 256 becomes 0.
        effect(world(insentient), insentient, (byte) type);
    }

    // Call sites are linked lazily through bootstrap, each one cached in its own cell
    private static net.minecraft.server.v1_14_R1.Entity handle(CraftEntity entity) {
        // A null cell means nothing has been linked yet; two threads may both link, but keep
        // stores only the first result and both return it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            // Cell 0 holds the entity handle site, built from entry "0"; a linkage failure
            // is cached so later calls rethrow it instead of retrying.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", MethodType.methodType(net.minecraft.server.v1_14_R1.Entity.class, CraftEntity.class)), null);
        } catch (LinkageError e) {
            linked = Linkage.keep(0, null, e);
        }
        // invokeExact needs the call's static type to equal the site's type exactly; the (Entity)
        // cast on the result and the CraftEntity argument make that type (CraftEntity)Entity.
        // Changing either cast makes every call throw WrongMethodTypeException.
        try { return (net.minecraft.server.v1_14_R1.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static void effect(World world, net.minecraft.server.v1_14_R1.Entity entity, byte b) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            // Cell 2 links entry "2"; the exact signature (World, Entity, byte) must match
            // what invokeExact passes below.
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", MethodType.methodType(void.class, World.class, net.minecraft.server.v1_14_R1.Entity.class, byte.class)), null);
        } catch (LinkageError e) {
            linked = Linkage.keep(2, null, e);
        }
        // No cast is applied here because the site returns void, which matches the void return of
        // the requested MethodType.
        try { ((CallSite) linked.get()).getTarget().invokeExact(world, entity, b); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Looks up the entity's World through cell 3, using the same link-once-then-invoke pattern as
     * handle.
     */
    private static World world(EntityInsentient entity) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            // Cell 3 links entry "1"; cell numbers and entry names differ here, so keep
            // the two in step when editing.
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", MethodType.methodType(World.class, EntityInsentient.class)), null);
        } catch (LinkageError e) {
            linked = Linkage.keep(3, null, e);
        }
        try { return (World) ((CallSite) linked.get()).getTarget().invokeExact(entity); } catch (Throwable t) { throw Linkage.pass(t); }
    }
    //endregion

    //region Encrypted parts
    private static String[] encodedParts, descriptors;
    /**
     * Index table in which each slot holds its own position, except slots 2 and 3, which are
     * swapped. Slot 8 holds the DES key length.
     */
    private static int[] index;

    static { init(); }
    
    private static void init() {

        index = new int[] {
            0,
            1,
            3,
            2,
            4,
            5,
            6,
            7,
            8
        };

        // Order matters: parts must be read before they are decrypted, and decoded must be filled
        // before descriptors are built from it.
        readParts();
        decodeParts();
        initDescriptors();
    }

    // The encrypted parts are in the source file name between 'ä' and 'ü', separated by 'ö'
    private static void readParts() {
        // Frame 0 of a fresh exception's stack trace is readParts itself, so this reads the source
        // file name recorded for this class. If that name is absent, the null causes class
        // initialization to fail.
        String path = new Exception().getStackTrace()[index[0]].getFileName();
        // The +1 skips the opening marker, and lastIndexOf makes the last closing marker the end.
        // decodeParts needs at least eight pieces from the split.
        encodedParts = path.substring(path.indexOf("ä") + index[1], path.lastIndexOf("ü")).split("ö");
    }

    private static void initDescriptors() {
        // Builds three entries: descriptors[1]=decoded[1], descriptors[0]=decoded[2],
        // descriptors[2]=decoded[3].
        descriptors = new String[index[2]];
        descriptors[index[1]] = decoded[index[1]];
        descriptors[index[0]] = decoded[index[3]];
        descriptors[index[3]] = decoded[index[2]];
        // Holds a single slot, so only field index 0 is valid in bootstrap's field branch.
        fieldTypes = new Class[index[1]];
        fieldTypes[index[0]] = World.class;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle itself, shared by every call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            // findStatic can reach the private bootstrap method because this lookup belongs to
            // this same class.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_14_R1.class, "bootstrap", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
        } catch (ReflectiveOperationException e) {
            // A reflective exception is turned into the matching LinkageError so that it is cached
            // and rethrown the same way as other linkage failures.
            linked = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            linked = Linkage.keep(1, null, e);
        }
        // get rethrows a cached error, so once bootstrap lookup fails, every later call site fails
        // with that same error.
        return (MethodHandle) linked.get();
    }
    //endregion

    //region Bootstrap
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)  throws NoSuchMethodException, IllegalAccessException {
        try {

            // The entry is split on decoded[0], so descriptors must hold at least four parts: class
            // name, member name, a kind marker and a method descriptor or field type index.
            String[] parts = descriptors[Integer.parseInt(name)].split(decoded[index[0]]);

            // Class.forName with one argument resolves through this class's own class loader.
            Class<?> clazz = Class.forName(parts[index[0]]);
            String memberName = parts[index[1]];

            MethodHandle method = null;

            // The length of the fourth part selects the kind of member lookup
            switch (parts[index[2]].length()) {
                case 0:
                // For the method branches, parts[2] is read as a JVM method descriptor and
                // parts[3] only selects the kind of lookup.
                case 1: method = lookup.findStatic(clazz, memberName, MethodType.fromMethodDescriptorString(parts[index[3]], v1_14_R1.class.getClassLoader())); break;
                case 2: method = lookup.findVirtual(clazz, memberName, MethodType.fromMethodDescriptorString(parts[index[3]], v1_14_R1.class.getClassLoader())); break;
                default:
                    // For field access the fourth part is parsed as an index into fieldTypes,
                    // which currently holds only World.class at slot 0.
                    Class<?> fieldType = fieldTypes[Integer.parseInt(parts[index[3]])];
                    switch (parts[index[2]].length()) {
                        // Lengths 3 and 5 give instance getters and setters; length 4 and lengths
                        // of 6 or more give the static forms.
                        case 3: method = lookup.findGetter(clazz, memberName, fieldType); break;
                        case 4: method = lookup.findStaticGetter(clazz, memberName, fieldType); break;
                        case 5: method = lookup.findSetter(clazz, memberName, fieldType); break;
                        default: method = lookup.findStaticSetter(clazz, memberName, fieldType); break;
                    }
                    break;
            }

            // The bootstrap ignores the requested type; Linkage.site afterwards compares the
            // target's type with it.
            return new ConstantCallSite(method);

        } catch (Exception e) {
            // This wrapper also covers failures from parsing, array indexing or a null decoded
            // string, because they are all Exceptions.
            throw new BootstrapMethodError(e);
        }
    }

    private static Class[] fieldTypes;
    //endregion

    //region Decryptions
    private static String decryptAes(String encrypted, String password) {
        try {
            // SHA-256 yields 32 bytes, so the key is AES-256. The plain "AES" transformation uses
            // the provider's default mode and padding.
            SecretKeySpec      skeyspec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher             cipher   = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            byte[]             decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure the stack trace is printed and null is returned; that null then
            // breaks bootstrap later rather than failing here.
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptBlowfish(String encrypted, String password) {
        try {
            // The MD5 digest gives Blowfish a 16-byte key.
            SecretKeySpec key     = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher        cipher  = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[]        decrypt = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encrypted, String password) {
        try {
            // MD5 gives 16 bytes; index[8] trims them to the 8 bytes a DES key takes.
            SecretKeySpec key     = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), index[8]), "DES");
            Cipher        cipher  = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[]        data    = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptXor(String base64, String password) {
        // The Base64 input is decoded to bytes and read as UTF-8 text; the XOR then runs on chars,
        // not bytes.
        base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted     = new StringBuilder();
        char[]        passwordChars = password.toCharArray();
        int           count         = index[0];
        for (char s : base64.toCharArray()) {
            // Key chars repeat in a cycle; with key "ab", chars 0, 1 and 2 are XORed with 'a', 'b'
            // and 'a'. An empty key with non-empty input throws ArithmeticException.
            decrypted.append((char) (s ^ passwordChars[count++ % passwordChars.length]));
        }
        return String.valueOf(decrypted);
    }

    private static String[] decoded;

    private static void decodeParts() {
        // decoded has index[4], that is 4, slots; slot 0 holds the separator used to split
        // descriptors.
        decoded = new String[index[4]];
        // Pieces come in pairs of ciphertext then key: DES uses pieces 0 and 1, XOR uses 2 and 3,
        // AES uses 4 and 5, and Blowfish uses 6 and 7.
        decoded[index[0]] = decryptDes(encodedParts[index[0]], encodedParts[index[1]]);
        decoded[index[1]] = decryptXor(encodedParts[index[3]], encodedParts[index[2]]);
        decoded[index[3]] = decryptAes(encodedParts[index[4]], encodedParts[index[5]]);
        decoded[index[2]] = decryptBlowfish(encodedParts[index[6]], encodedParts[index[7]]);
        // The raw parts are dropped once decrypted; only decoded is used afterwards.
        encodedParts = null;
    }
    //endregion

    //region Linkage
    private static final class Linkage {
        /**
         * Cells 0, 2 and 3 hold call sites and cell 1 holds the bootstrap handle; each is written
         * at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result into an empty cell, and reading the cell
            // back gives a losing thread the stored result instead of its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is stored as a Linkage with an error, and every get rethrows that
                // same error object.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are passed in bootstrap order: lookup, name, type. arguments[2] is
                // the requested MethodType that the target must match.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // An exact type check here means a wrong descriptor fails at link time, not at the
                // first invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned unchanged; otherwise the
            // exception type picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the underlying cause if there is one, and to the reflective
            // exception itself if not.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked generic cast lets any Throwable, checked ones included, pass through
            // unchanged. The RuntimeException return type lets callers write throw pass(t) so the
            // compiler sees that path end.
            throw (T) thrown;
        }
    }
    //endregion
}
