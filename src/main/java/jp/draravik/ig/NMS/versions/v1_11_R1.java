/*
 * Plays a status animation on a server entity by resolving three server methods at run time and
 * calling them through method handles. playAnimation turns the Bukkit entity into its server
 * entity, fetches that entity's world and broadcasts a status byte through it. The static
 * initializer must run in order: small index constants, then encrypted parts read from the source
 * file name, then their decrypted text, then the member descriptions and field types that
 * bootstrap reads. Each linked call site, or the error raised while linking it, is stored in a
 * shared Linkage cell, so later calls reuse the first stored result.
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

import net.minecraft.server.v1_11_R1.EntityInsentient;
import net.minecraft.server.v1_11_R1.World;

import org.bukkit.craftbukkit.v1_11_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_11_R1 implements EntityVersion {
    /**
     * Index constants filled by initInts; every other initializer and bootstrap uses them as array
     * indices and sizes, so initInts must run first.
     */
    private static int[] ints;
    /**
     * Member descriptions for bootstrap, indexed by the call-site name string ("0", "1", "2").
     */
    private static String[] names;
    /**
     * Field types for getter and setter lookups, indexed by the number in a field description.
     */
    private static Class[] classes;
    /**
     * Encrypted data and key parts, set to null once initStrings has used them.
     */
    private static String[] encoded;
    /**
     * Decrypted text; an entry is null where its decryption failed.
     */
    private static String[] decoded;
    
    static {
        // Each step reads the arrays filled by the step before it.
        initInts();
        initParts();
        initStrings();
        initClasses();
    }
    
    private static void initInts() {
        ints = new int[9];
        ints[0] = (56 + 97 - 125 + 157 ^ (0xCA ^ 0x81) << " ".length()) & (59 + 31 - -24 + 29 ^ (0x98 ^ 0x9D) << (0x33 ^ 0x36) ^ -" ".length()) & (((0xF ^ 0x18) & ~(0x51 ^ 0x46) ^ (7 ^ 0x1E)) << " ".length() & ((0x2F ^ 0x6A ^ (0x36 ^ 0x21) << (" ".length() << " ".length())) << " ".length() ^ -" ".length()) ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "   ".length();
        ints[3] = " ".length() << " ".length();
        ints[4] = " ".length() << (" ".length() << " ".length());
        // Shift binds tighter than xor: 0x80 ^ 0x99 = 25, (3 ^ 4) << 2 = 28, and 25 ^ 28 = 5.
        ints[5] = 0x80 ^ 0x99 ^ (3 ^ 4) << (" ".length() << " ".length());
        ints[6] = "   ".length() << " ".length();
        // (0x85 ^ 0x94) << 2 = 17 << 2 = 68, 0x3B ^ 0x78 = 67, and 68 ^ 67 = 7.
        ints[7] = (0x85 ^ 0x94) << (" ".length() << " ".length()) ^ (0x3B ^ 0x78);
        ints[8] = " ".length() << "   ".length();
    }
    
    // The encrypted string parts and their keys are carried in the source file name
    private static void initParts() {
        // If the frame carries no file name, getFileName returns null, the substring call throws,
        // and class initialization fails.
        final String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // Keeps the text between the two marker characters and splits it on a third; initStrings
        // reads parts up to index 7, so at least eight parts must be present.
        encoded = fileName.substring(fileName.indexOf("\u00e4") + ints[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }
    
    private static void initClasses() {
        // Three slots, filled from decoded entries 1 to 3; decoded[ints[0]] is the separator
        // bootstrap splits on, not a description.
        names = new String[ints[2]];
        names[ints[1]] = decoded[ints[1]];
        names[ints[3]] = decoded[ints[3]];
        names[ints[0]] = decoded[ints[2]];
        // One slot, so a field description can only use index 0.
        classes = new Class[ints[1]];
        classes[ints[0]] = World.class;
    }
    
    private static boolean lessOrEqual(final int left, final int right) {
        return left <= right;
    }
    
    private static String decryptDes(final String data, final String key) {
        try {
            // DES takes an 8-byte key, so the 16-byte MD5 digest of the key text is cut to its
            // first ints[8] = 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public void playAnimation(final Entity entity, final int animation) {
        // Throws ClassCastException unless the Bukkit entity is a CraftEntity whose server entity
        // is an EntityInsentient.
        final net.minecraft.server.v1_11_R1.Entity handle = getHandle((CraftEntity) entity);
        final EntityInsentient insentient = (EntityInsentient) handle;
        // The int is narrowed to a byte, so values outside -128..127 wrap; for example, 300
        // becomes 44.
        broadcastStatus(getWorld(insentient), insentient, (byte) animation);
    }
    
    private static boolean equal(final int left, final int right) {
        return left == right;
    }
    
    private static String decryptBlowfish(final String data, final String key) {
        try {
            // Unlike decryptDes, Blowfish uses the whole 16-byte digest as its key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initStrings() {
        // decoded[1] comes from parts 2 and 3, decoded[2] from parts 4 and 5, and decoded[3] from
        // parts 6 and 7 (Blowfish); each pair is data then key.
        decoded = new String[ints[4]];
        decoded[ints[0]] = decryptDes(encoded[ints[0]], encoded[ints[1]]);
        decoded[ints[1]] = decryptDes(encoded[ints[3]], encoded[ints[2]]);
        decoded[ints[3]] = decryptDes(encoded[ints[4]], encoded[ints[5]]);
        decoded[ints[2]] = decryptBlowfish(encoded[ints[6]], encoded[ints[7]]);
        // encoded cannot be rebuilt later, so initStrings works only once.
        encoded = null;
    }
    
    // Resolves a member described by names[index]; the length of the third part selects the lookup kind
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String index, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // String.split treats the separator as a regex; parts are owner class, member name,
            // method descriptor or class index, and a kind marker.
            final String[] parts = names[Integer.parseInt(index)].split(decoded[ints[0]]);
            final Class<?> owner = Class.forName(parts[ints[0]]);
            final String memberName = parts[ints[1]];
            MethodHandle handle = null;
            // Marker length picks the lookup: below 2 static method, 2 virtual method, 3 getter, 4
            // static getter, 5 setter, above 5 static setter.
            final int kind = parts[ints[2]].length();
            if (lessOrEqual(kind, ints[3])) {
                // Parses a JVM descriptor such as (Ljava/lang/Object;)V, loading its types with
                // this class's loader.
                final MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ints[3]], v1_11_R1.class.getClassLoader());
                if (equal(kind, ints[3])) {
                    handle = lookup.findVirtual(owner, memberName, descriptor);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) > " ".length() << (" ".length() << " ".length())) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStatic(owner, memberName, descriptor);
                }
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                // The third part is a decimal index into classes; any index other than 0 throws,
                // and that error is wrapped below.
                final Class fieldType = classes[Integer.parseInt(parts[ints[3]])];
                if (equal(kind, ints[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if (((0x22 ^ 0x6B) << " ".length() ^ 36 + 126 - 58 + 47) <= 0) {
                        return null;
                    }
                }
                else if (equal(kind, ints[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) <= " ".length() << " ".length()) {
                        return null;
                    }
                }
                else if (equal(kind, ints[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) != " ".length() << (" ".length() << " ".length())) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // The target is fixed; Linkage.site then checks that its type matches the type the
            // caller requested.
            return new ConstantCallSite(handle);
        }
        catch (final Exception ex) {
            // A failed lookup is thrown here as the cause of a BootstrapMethodError.
            throw new BootstrapMethodError(ex);
        }
    }
    
    private static net.minecraft.server.v1_11_R1.Entity getHandle(final CraftEntity entity) {
        // Cell 0 holds the site for description "0", typed (CraftEntity)Entity.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", getHandleType()), null);
            }
            catch (final LinkageError error) {
                // Storing the error makes every later call rethrow it instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match the handle type exactly,
            // which is why the result is cast to Entity here.
            return (net.minecraft.server.v1_11_R1.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        }
        catch (final Throwable thrown) {
            // pass always throws; the throw keyword only satisfies Java's rule that the method
            // must return or throw.
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to bootstrap, shared by all three call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup must match bootstrapType, or NoSuchMethodException is turned into
                // NoSuchMethodError by failure.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_11_R1.class, "bootstrap", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static MethodType getHandleType() {
        final Class<?>[] parameters = {CraftEntity.class};
        return MethodType.methodType(net.minecraft.server.v1_11_R1.Entity.class, parameters);
    }
    
    private static void broadcastStatus(final World world, final net.minecraft.server.v1_11_R1.Entity entity, final byte status) {
        // Cell 2 links description "2" with the type from broadcastStatusType.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", broadcastStatusType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(world, entity, status);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodType broadcastStatusType() {
        final Class<?>[] parameters = {World.class, net.minecraft.server.v1_11_R1.Entity.class, byte.class};
        return MethodType.methodType(void.class, parameters);
    }
    
    private static World getWorld(final EntityInsentient entity) {
        // Cell 3 uses description "1", so cell numbers and description indices differ.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", getWorldType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (World) ((CallSite) linked.get()).getTarget().invokeExact(entity);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodType getWorldType() {
        final Class<?>[] parameters = {EntityInsentient.class};
        return MethodType.methodType(World.class, parameters);
    }
    
    // Lazily linked call sites, or the error raised while linking them
    private static final class Linkage
    {
        /**
         * Four cells: 0 getHandle, 1 the bootstrap handle, 2 broadcastStatus, 3 getWorld.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        /**
         * Set only when linking failed; value is then null.
         */
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<Linkage>(4);
        }
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // The first stored Linkage wins; a thread that loses the race gets the stored one
            // back, not its own.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                // The same error instance is thrown on every call.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type); array[2] is the type the caller expects.
         */
        static Object site(final java.lang.invoke.MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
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
        
        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters; passing its result through identity converts it to the class in array[2].
         */
        static Object constant(final java.lang.invoke.MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
         * Error counterparts and anything else to IncompatibleClassChangeError; a cause that is
         * already a LinkageError is returned as is.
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
            // Keeps the original exception, or its cause, in the chain.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * T is inferred as RuntimeException, and the erased cast does nothing at run time, so
         * checked throwables escape without being declared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
