/*
 * Plays an entity status animation on a v1_16_R2 server by reaching server internals through
 * method handles whose member names are decrypted when the class loads. The static initializer
 * reads encoded segments from this class's recorded source file name, decrypts them, and turns
 * three of them into member specs. Each private accessor resolves its call site on first use
 * through bootstrap, which parses a spec and looks up a method or field handle. The result, or the
 * error raised while resolving, is cached in a shared Linkage cell, so resolution happens at most
 * once per cell.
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

import net.minecraft.server.v1_16_R2.EntityInsentient;
import net.minecraft.server.v1_16_R2.World;

import org.bukkit.craftbukkit.v1_16_R2.entity.CraftEntity;
import org.bukkit.entity.Entity;

/**
 * v1_16_R2 向けの {@link EntityVersion} 実装
 */
public class v1_16_R2 implements EntityVersion {

    /**
     * Four decrypted values: slot constants[0] is the separator bootstrap splits specs on, and
     * slots 1 to 3 become the member specs.
     */
    private static String[] decryptedStrings;
    /**
     * Alternating ciphertext and key segments, released once decryption has run.
     */
    private static String[] encodedStrings;

    static {
        // The order is required: the constants index everything, the segments must exist before
        // decryption, and the member specs copy decrypted values.
        initConstants();
        initEncodedStrings();
        decryptStrings();
        initMemberSpecs();
    }

    /**
     * The key is the 16-byte MD5 digest of keyString and the input is Base64 text; any failure
     * prints the stack trace and returns null, which surfaces later as a failed bootstrap for the
     * matching spec.
     */
    private static String decryptBlowfish(String encryptedData, String keyString) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] keyData = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyData, "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[3] is 1 << 1 = 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], keySpec);

            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedData, String keyString) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] rawKey = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));
            // The 16-byte MD5 digest is cut to constants[8] = 8 bytes, the key length DES takes.
            byte[] desKey = Arrays.copyOf(rawKey, constants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(desKey, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);

            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Segments come from the file name in a fresh stack trace: the text after the first "ä" and
     * before the last "ü", split on "ö". A null file name or a missing "ü" throws here and fails
     * class initialization.
     */
    private static void initEncodedStrings() {
        StackTraceElement[] stack = new Exception().getStackTrace();
        String fileName = stack[constants[0]].getFileName(); // このクラスのソースファイル名を取得
        // Adding constants[1] = 1 skips the "ä" marker itself; if it is absent, indexOf gives -1
        // and the start becomes 0.
        int start = fileName.indexOf("ä") + constants[1];
        int end = fileName.lastIndexOf("ü");
        String encoded = fileName.substring(start, end);
        encodedStrings = encoded.split("ö");
    }

    /**
     * Small integers used as array indices, array sizes and the cipher mode.
     */
    private static int[] constants;

    private static boolean isAtMost(int a, int b) {
        return a <= b;
    }

    /**
     * Field types for field lookups, picked by the number a field spec carries.
     */
    private static Class[] classes;

    private static void initConstants() {
        constants = new int[9];
        constants[0] = (63 + 58 - 6 + 14 ^ (0x47 ^ 0x54) << 3) & (39 + 90 - 13 + 27 ^ (0x1B ^ 0x50) << 1 ^ -1);
        // Indices 1 to 8 hold 1, 3, 2, 4, 5, 6, 7 and 8; for example constants[5] is 0x68 ^ 0x4D ^
        // 32 = 0x25 ^ 0x20 = 5, because << binds tighter than ^.
        constants[1] = 1;
        constants[2] = 3;
        constants[3] = 1 << 1;
        constants[4] = 1 << (1 << 1);
        constants[5] = 0x68 ^ 0x4D ^ 1 << 5;
        constants[6] = 3 << 1;
        constants[7] = 0xBE ^ 0xB9;
        constants[8] = 1 << 3;
    }

    private static String decryptAes(String encryptedData, String keyString) {
        try {
            // SHA-256 ハッシュを計算
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The 32-byte SHA-256 digest is used whole, so this is an AES-256 key.
            byte[] hashedKey = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));

            // AES用の鍵を作成
            SecretKeySpec keySpec = new SecretKeySpec(hashedKey, "AES");

            // AES復号化を準備
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[3], keySpec);

            // Base64デコードして復号化
            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));

            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Three specs, chosen by the decimal call-site name bootstrap receives.
     */
    private static String[] memberSpecs;

    private static void initMemberSpecs() {
        memberSpecs = new String[constants[2]];
        // Decrypted slot 1 becomes spec constants[0], slot 2 becomes spec 2, and slot 3 becomes
        // spec 1.
        memberSpecs[constants[0]] = decryptedStrings[constants[1]];
        memberSpecs[constants[3]] = decryptedStrings[constants[3]];
        memberSpecs[constants[1]] = decryptedStrings[constants[2]];
        // A single entry, so every field spec can only name this one type.
        classes = new Class[constants[1]];
        classes[constants[0]] = World.class;
    }

    private static void decryptStrings() {
        decryptedStrings = new String[constants[4]]; // 解読済みデータを格納する配列
        // Each pair is ciphertext then key: segments constants[0] and 1 go to Blowfish, 2 and 3 to
        // DES, 4 and 5 to Blowfish, 6 and 7 to AES.
        decryptedStrings[constants[0]] = decryptBlowfish(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        decryptedStrings[constants[1]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[2]]);
        decryptedStrings[constants[3]] = decryptBlowfish(encodedStrings[constants[4]], encodedStrings[constants[5]]);
        decryptedStrings[constants[2]] = decryptAes(encodedStrings[constants[6]], encodedStrings[constants[7]]);
        // Only the decrypted values are needed after this point.
        encodedStrings = null;
    }

    /**
     * One cached outcome per slot, holding either a resolved value or the LinkageError raised
     * while resolving it; cells holds the bootstrap handle and the three call sites.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // If two threads race, compareAndSet keeps whichever was stored first, and reading the
            // cell back gives both threads that same outcome.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The cached error is rethrown on every call, so a failed resolution is never
                // retried.
                throw error;
            }
            return value;
        }

        /**
         * Runs the JVM's invokedynamic checks by hand: the result must be a CallSite whose target
         * type equals the requested type in args[2]. Errors pass through unwrapped; other
         * throwables become a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflection failure to the matching linkage error: a LinkageError cause is
         * returned as is, IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms,
         * and anything else becomes IncompatibleClassChangeError. The cause is the underlying
         * cause when present, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectionException) {
            if (reflectionException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionException.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(reflectionException.getMessage());
            if (reflectionException instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflectionException.getMessage());
            }
            result.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());
            return result;
        }

        /**
         * The cast to T is erased, so checked throwables are rethrown unchanged and undeclared;
         * the return type lets callers write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Throws a failed lookup as the cause of a BootstrapMethodError, which is cached for good.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
        // name is a decimal index into memberSpecs, so "1" selects memberSpecs[1]. After the
        // split, slot constants[0] is the owner class name, 1 the member name, 3 a kind marker,
        // and 2 either a descriptor or a class index.
        try {
            // メンバ指定を区切り文字で分解
            String[] parts = memberSpecs[Integer.parseInt(name)].split(decryptedStrings[constants[0]]);
            Class<?> owner = Class.forName(parts[constants[0]]);
            String memberName = parts[constants[1]];
            String methodKindStr = parts[constants[2]];
            // Only the marker's length matters: 2 means a virtual method, 0 or 1 a static method,
            // 3 an instance getter, 4 a static getter, 5 an instance setter, and any other length
            // a static setter.
            int methodKind = methodKindStr.length();

            String descriptor = parts[constants[3]];
            MethodHandle handle = null;

            // メソッドタイプを解決
            if (isAtMost(methodKind, constants[3])) {
                // This class's loader is used so server types named in the descriptor can be
                // found.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, v1_16_R2.class.getClassLoader());
                handle = isEqual(methodKind, constants[3]) ? lookup.findVirtual(owner, memberName, methodType) : lookup.findStatic(owner, memberName, methodType);
            } else {
                // Field specs carry an index into classes in this slot instead of a descriptor.
                int classIndex = Integer.parseInt(parts[constants[3]]);
                Class<?> fieldType = classes[classIndex];

                // フィールドタイプを解決
                if (isEqual(methodKind, constants[2])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                } else if (isEqual(methodKind, constants[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                } else if (isEqual(methodKind, constants[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite fixes the target, so each cell's handle never changes.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Bad indices, unknown classes, a null spec from a failed decryption and failed
            // lookups all end up here, and callers cache the resulting error.
            throw new BootstrapMethodError(e);
        }
    }

    @Override
    public void playAnimation(Entity entity, int type) {
        // This throws ClassCastException if the entity is not a CraftEntity, and the next cast
        // throws one if the server entity is not an EntityInsentient.
        CraftEntity craftEntity = (CraftEntity) entity;
        net.minecraft.server.v1_16_R2.Entity nmsEntity = getNmsEntity(craftEntity);
        EntityInsentient insentient = (EntityInsentient) nmsEntity;
        // Only the low 8 bits of type are sent.
        sendAnimation(getEntityWorld(insentient), insentient, (byte) type);
    }

    // 呼び出しサイトを初回に解決して実行する
    private static net.minecraft.server.v1_16_R2.Entity getNmsEntity(CraftEntity craftEntity) {
        // Cell constants[0] is resolved from the spec with the same index.
        Linkage linkage = Linkage.cells.get(constants[0]);
        if (linkage == null) {
            try {
                // The lookup is created here, so bootstrap resolves members with this class's
                // access rights.
                linkage = Linkage.keep(constants[0], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), String.valueOf(constants[0]), nmsEntityType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(constants[0], null, linkageError);
            }
        }
        try {
            // invokeExact needs exact static types: a CraftEntity argument and an Entity result,
            // matching nmsEntityType; a mismatch throws WrongMethodTypeException.
            return (net.minecraft.server.v1_16_R2.Entity) ((CallSite) linkage.get()).getTarget().invokeExact(craftEntity); // ハンドラを実行
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell constants[1] holds the bootstrap handle that all three call-site cells share; if it
        // fails, the converted error is cached and rethrown by every later call.
        Linkage linkage = Linkage.cells.get(constants[1]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(constants[1], MethodHandles.lookup().findStatic(v1_16_R2.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException methodException) {
                linkage = Linkage.keep(constants[1], null, Linkage.failure(methodException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(constants[1], null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * This signature has to match bootstrap's parameters exactly for findStatic to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, paramTypes);
    }

    private static MethodType nmsEntityType() {
        Class<?>[] paramTypes = new Class<?>[]{CraftEntity.class};
        return MethodType.methodType(net.minecraft.server.v1_16_R2.Entity.class, paramTypes);
    }

    // 呼び出しサイトを初回に解決して実行する
    private static void sendAnimation(World world, net.minecraft.server.v1_16_R2.Entity entity, byte status) {
        // Cell constants[3] (2) is resolved from spec "2".
        Linkage linkage = Linkage.cells.get(constants[3]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(constants[3], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), String.valueOf(constants[3]), sendAnimationType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(constants[3], null, linkageError);
            }
        }
        // The static argument types World, Entity and byte must match sendAnimationType exactly;
        // the EntityInsentient passed in is already widened to Entity by this method's signature.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(world, entity, status); // ハンドラを実行
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType sendAnimationType() {
        // The call site for sendAnimation must have exactly this type.
        Class<?>[] paramTypes = new Class<?>[]{World.class, net.minecraft.server.v1_16_R2.Entity.class, byte.class};
        return MethodType.methodType(void.class, paramTypes);
    }

    // 呼び出しサイトを初回に解決して実行する
    private static World getEntityWorld(EntityInsentient entity) {
        // This accessor uses cell constants[2] (3) but spec name String.valueOf(constants[1]),
        // which is "1", so here the cell index and the spec index differ.
        Linkage linkage = Linkage.cells.get(constants[2]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(constants[2], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), String.valueOf(constants[1]), entityWorldType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(constants[2], null, linkageError);
            }
        }
        try {
            // The result is cast to World to match the exact type in entityWorldType.
            return (World) ((CallSite) linkage.get()).getTarget().invokeExact(entity); // ハンドラを実行
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType entityWorldType() {
        // The parameter type is EntityInsentient, so callers must pass that static type.
        Class<?>[] paramTypes = new Class<?>[]{EntityInsentient.class};
        return MethodType.methodType(World.class, paramTypes);
    }

}
