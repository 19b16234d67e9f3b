/*
 * Implements EntityVersion for the v1_13_R1 server by sending a status byte for a mob, the
 * client-side animation, through three server calls that are bound on first use rather than linked
 * directly. Each call site asks bootstrap to resolve a member from a descriptor string; those
 * strings are decrypted once in the static initializer from pieces of this class's recorded source
 * file name. Resolved call sites, or the error that stopped resolution, are cached in Linkage
 * cells, so every later call reuses the first result. playAnimation chains them: CraftEntity to
 * server entity, entity to world, then world status send.
 */
package jp.draravik.ig.NMS.versions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_13_R1.EntityInsentient;
import net.minecraft.server.v1_13_R1.World;

import org.bukkit.craftbukkit.v1_13_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

public class v1_13_R1
  implements EntityVersion
{
  @Override
  public void playAnimation(Entity entity, int type) {
    // The casts fail with ClassCastException for a Bukkit entity that is not a CraftEntity, or
    // whose server entity is not an EntityInsentient.
    net.minecraft.server.v1_13_R1.Entity nmsEntity = toNmsEntity((CraftEntity) entity);
    EntityInsentient insentient = (EntityInsentient) nmsEntity;
    // The byte cast keeps only the low 8 bits of type, so 300 is sent as 44 and 256 as 0.
    sendStatus(getWorld(insentient), insentient, (byte) type);
  }

  private static final CallSite bootstrap(MethodHandles.Lookup lookup, String decl, MethodType realType) throws NoSuchMethodException, IllegalAccessException {
    try {
      // decl is the decimal index passed by a call site ("0", "1" or "2"); the descriptor is split
      // on the decrypted separator strings[0] into owner class, member name, a method descriptor
      // or class index, and a marker whose length picks the kind of lookup.
      String[] parts = v1_13_R1.descriptors[Integer.parseInt(decl)].split(v1_13_R1.strings[v1_13_R1.ints[0]]);
      Class owner = Class.forName(parts[v1_13_R1.ints[0]]);
      String name = parts[v1_13_R1.ints[1]];
      MethodHandle handle = null;
      int kind = parts[v1_13_R1.ints[2]].length();
      // Marker lengths up to 2 mean a method, with 2 selecting an instance method and shorter
      // lengths a static one; longer markers mean a field accessor.
      if ( ( v1_13_R1.lessOrEqual(kind, v1_13_R1.ints[3]) ) ) {
        MethodType method = MethodType.fromMethodDescriptorString(parts[v1_13_R1.ints[3]], v1_13_R1.class.getClassLoader());
        if ( ( v1_13_R1.equal(kind, v1_13_R1.ints[3]) ) ) {
          handle = lookup.findVirtual(owner, name, method);
        }
        else {
          handle = lookup.findStatic( owner, name, method);
        }
      }
      else {
        // Here the third part is a decimal index into classes, whose only entry is World at index
        // 0.
        Class fieldType = v1_13_R1.classes[Integer.parseInt(parts[v1_13_R1.ints[3]])];
        if ( ( v1_13_R1.equal(kind, v1_13_R1.ints[2]) ) ) {
          handle = lookup.findGetter(owner, name, fieldType);
        }
        else if ( ( v1_13_R1.equal(kind, v1_13_R1.ints[4]) ) ) {
          handle = lookup.findStaticGetter(owner, name, fieldType);
        } else if ( ( v1_13_R1.equal(kind, v1_13_R1.ints[5]) ) ) {
          handle = lookup.findSetter(owner, name, fieldType);
        } else{
          // Any marker length other than 3, 4 or 5 in this branch, for example 7, falls through to
          // a static setter.
          handle = lookup.findStaticSetter(owner, name, fieldType);
        }
      }
      // A ConstantCallSite is used, so the bound target cannot be replaced after linking.
      return new ConstantCallSite(handle);
    } catch (Exception e) {
      // The failure is thrown as a BootstrapMethodError that keeps it as the cause.
      throw new BootstrapMethodError(e);
    }
  }

  private static boolean lessOrEqual(int first, int second)
  {
    return first <= second;
  }

  private static boolean equal(int first, int second)
  {
    return first == second;
  }

  private static String[] strings;
  private static int[] ints;

  static {
    // The order is required: strings need encodedParts, descriptors need strings, and all of them
    // index through ints.
    initInts();
    initEncodedParts();
    initStrings();
    initDescriptors();
  }

  private static void initInts()
  {
    // The expressions evaluate so that ints[i] equals i, except ints[2] is 3 and ints[3] is 2; for
    // example ints[7] is 0x64 ^ 0x6B ^ 8, which is 15 ^ 8 = 7.
    ints = new int[9];
    ints[0] = (0x15 ^ 0x4A) & (0x40 ^ 0x1F ^ 0xFFFFFFFF);
    ints[1] = " ".length();
    ints[2] = "   ".length();
    ints[3] = " ".length() << " ".length();
    ints[4] = " ".length() << (" ".length() << " ".length());
    ints[5] = 0x5F ^ 0x5A;
    ints[6] = "   ".length() << " ".length();
    ints[7] = 0x64 ^ 0x6B ^ " ".length() << "   ".length();
    ints[8] = " ".length() << "   ".length();
  }

  private static String[] descriptors;

  private static void initDescriptors()
  {
    // After these three assignments, descriptors[0] holds the XOR string, descriptors[1] the DES
    // string and descriptors[2] the second AES string.
    v1_13_R1.descriptors = new String[ints[2]];
    v1_13_R1.descriptors[ints[1]] = strings[ints[1]];
    v1_13_R1.descriptors[ints[0]] = strings[ints[3]];
    v1_13_R1.descriptors[ints[3]] = strings[ints[2]];
    v1_13_R1.classes = new Class[ints[1]];
    v1_13_R1.classes[ints[0]] = World.class;
  }

  private static String[] encodedParts;
  // The encrypted strings and their keys are stored in the source file name.
  private static void initEncodedParts() {
    // Frame 0 is this method, so the name comes from this class's own debug information; without
    // that information getFileName returns null and class initialization fails.
    String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
    // The pieces lie between the first "ä" and the last "ü", separated by "ö"; if no "ü" is
    // present, substring throws and the class cannot load.
    encodedParts = fileName.substring(fileName.indexOf("ä") + ints[1], fileName.lastIndexOf("ü"))
          .split("ö");
  }

  private static final String decryptXor(String encoded, String key) {
    // The Base64 input is decoded to UTF-8 text first, so the XOR works on chars, not raw bytes.
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder builder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = ints[0];
    for (char character : encoded.toCharArray()) {
      // The key repeats cyclically: with a three-char key, char 4 uses keyChars[1]; an empty key
      // makes the modulo throw ArithmeticException.
      builder.append((char)(character ^ keyChars[keyIndex % keyChars.length]));
      ++keyIndex;
    }
    return String.valueOf(builder);
  }

  private static final String decryptAes(String encrypted, String key) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // SHA-256 yields 32 bytes, so the key string always becomes a 256-bit AES key whatever its
      // length.
      byte[] digested = digest.digest(key.getBytes(StandardCharsets.UTF_8));
      SecretKeySpec skey = new SecretKeySpec(digested, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
      cipher.init(ints[3], skey);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      // A failure only prints its trace and returns null, so a bad piece surfaces later when that
      // string is used.
      e.printStackTrace();
      return null;
    }
  }

  private static final String decryptDes(String encrypted, String key) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      byte[] digested = md.digest(key.getBytes(StandardCharsets.UTF_8));
      // MD5 gives 16 bytes; only the first 8 are kept because DES takes an 8-byte key.
      byte[] keyBytes = Arrays.copyOf(digested, ints[8]);
      SecretKeySpec skey = new SecretKeySpec(keyBytes, "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(ints[3], skey);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static void initStrings()
  {
    v1_13_R1.strings = new String[ints[4]];
    // Pieces come in ciphertext and key pairs: 0 and 1, 2 and 3, 4 and 5, 6 and 7, so the file
    // name must hold at least eight pieces.
    v1_13_R1.strings[ints[0]] = decryptAes(encodedParts[ints[0]], encodedParts[ints[1]]);
    v1_13_R1.strings[ints[1]] = decryptDes(encodedParts[ints[3]], encodedParts[ints[2]]);
    v1_13_R1.strings[ints[3]] = decryptXor(encodedParts[ints[4]], encodedParts[ints[5]]);
    v1_13_R1.strings[ints[2]] = decryptAes(encodedParts[ints[6]], encodedParts[ints[7]]);
    // The raw pieces are dropped once decrypted; calling initStrings again would fail on the null
    // array.
    encodedParts = null;
  }

  private static Class[] classes;

  /**
   * Holds either a linked value or the LinkageError raised while linking it, so a failed link
   * keeps failing the same way.
   */
  private static final class Linkage
  {
    final java.lang.Object value;
    final java.lang.LinkageError error;

    Linkage(java.lang.Object value, java.lang.LinkageError error)
    {
      this.value = value;
      this.error = error;
    }

    static
    {
      // Cell 0 holds the entity conversion site, 1 the bootstrap handle, 2 the status send site
      // and 3 the world getter site.
      cells = new java.util.concurrent.atomic.AtomicReferenceArray(4);
    }

    static java.lang.Object constant(java.lang.invoke.MethodHandle mh, java.lang.Object... args) {
      try {
        // The handle must take a Lookup first and at least one more argument; anything else is
        // rejected before invoking.
        if (mh.type().parameterCount() < 2 ||
          mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new java.lang.BootstrapMethodError();
        }
        // The identity handle of the class in args[2] checks that the produced value fits that
        // type.
        return java.lang.invoke.MethodHandles.identity((Class) args[2]).invoke(mh.invokeWithArguments(args));
      } catch (java.lang.Error e) {
        throw e;
      } catch (java.lang.Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    static java.lang.Object site(java.lang.invoke.MethodHandle mh, java.lang.Object... args) {
      try {
        java.lang.Object callSite = mh.invokeWithArguments(args);
        if (!(callSite instanceof java.lang.invoke.CallSite)) {
          throw new java.lang.ClassCastException();
        }
        // The returned target must have exactly the requested MethodType, or the later invokeExact
        // calls could not match it.
        if (!((java.lang.invoke.CallSite)callSite).getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return callSite;
      } catch (java.lang.Error e) {
        throw e;
      } catch (java.lang.Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    /**
     * Shared linkage cells, one per lazily linked call site or handle.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells;

    static Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
      // compareAndSet lets only the first stored result win; a thread that loses a race gets the
      // winner's entry from get, so all callers see one binding.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    java.lang.Object get() {
      if (this.error != null) {
        // A cached error is thrown again on each call instead of retrying the lookup.
        throw this.error;
      }
      return value;
    }

    static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError)e.getCause();
      }

      // The checks run in sequence on one variable, so the most specific matching subtype replaces
      // the IncompatibleClassChangeError default.
      java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
      if (e instanceof java.lang.IllegalAccessException) {
        error = new java.lang.IllegalAccessError(e.getMessage());
      }
      if (e instanceof java.lang.NoSuchMethodException) {
        error = new java.lang.NoSuchMethodError(e.getMessage());
      }
      if (e instanceof java.lang.NoSuchFieldException) {
        error = new java.lang.NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping; the RuntimeException return
     * type lets callers write throw pass(t) so the compiler sees the path end.
     */
    static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
      throw ((T)t);
    }
  }

  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    // The bootstrap handle is found once and shared by all three call sites.
    Linkage storage = Linkage.cells.get(1);
    if (storage == null) {
      try {
        storage = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(v1_13_R1.class, "bootstrap", bootstrapType()), null);
      } catch (java.lang.ReflectiveOperationException e) {
        storage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (java.lang.LinkageError e) {
        storage = Linkage.keep(1, null, e);
      }
    }
    return (java.lang.invoke.MethodHandle) storage.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    java.lang.Class<?>[] params = {
      MethodHandles.Lookup.class,
      java.lang.String.class,
      java.lang.invoke.MethodType.class
    };
    return MethodType.methodType(CallSite.class, params);
  }

  private static java.lang.invoke.MethodType entityType() {
    java.lang.Class<?>[] params = {
      CraftEntity.class
    };
    return MethodType.methodType(net.minecraft.server.v1_13_R1.Entity.class, params);
  }

  private static net.minecraft.server.v1_13_R1.Entity toNmsEntity(CraftEntity entity) {
    Linkage storage = Linkage.cells.get(0);
    if (storage == null) {
      try {
        // "0" selects descriptors[0]; entityType must match the target's exact type or site
        // rejects it.
        storage = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "0", entityType()), null);
      } catch (java.lang.LinkageError e) {
        storage = Linkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the static call type to equal the target type, which is why the argument
      // is typed CraftEntity and the result cast to Entity.
      return (net.minecraft.server.v1_13_R1.Entity) ((java.lang.invoke.CallSite) storage.get()).getTarget().invokeExact(entity);
    } catch (java.lang.Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static java.lang.invoke.MethodType statusType() {
    java.lang.Class<?>[] params = {
            net.minecraft.server.v1_13_R1.World.class,
            net.minecraft.server.v1_13_R1.Entity.class,
            java.lang.Byte.TYPE
    };
    return MethodType.methodType(void.class, params);
  }

  private static void sendStatus(net.minecraft.server.v1_13_R1.World world, net.minecraft.server.v1_13_R1.Entity entity, byte status) {
    Linkage storage = Linkage.cells.get(2);
    if (storage == null) {
      try {
        // "2" selects descriptors[2], bound to a void (World, Entity, byte) target; the call below
        // has no result cast so its type stays void.
        storage = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "2", statusType()), null);
      } catch (java.lang.LinkageError e) {
        storage = Linkage.keep(2, null, e);
      }
    }
    try {
      ((java.lang.invoke.CallSite) storage.get()).getTarget().invokeExact(world, entity, status);
    } catch (java.lang.Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static java.lang.invoke.MethodType worldType() {
    java.lang.Class<?>[] params = {
      net.minecraft.server.v1_13_R1.EntityInsentient.class
    };
    return MethodType.methodType(net.minecraft.server.v1_13_R1.World.class, params);
  }

  private static net.minecraft.server.v1_13_R1.World getWorld(net.minecraft.server.v1_13_R1.EntityInsentient entity) {
    Linkage storage = Linkage.cells.get(3);
    if (storage == null) {
      try {
        // "1" selects descriptors[1], which must take an EntityInsentient and return a World.
        storage = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "1", worldType()), null);
      } catch (java.lang.LinkageError e) {
        storage = Linkage.keep(3, null, e);
      }
    }
    try {
      return (net.minecraft.server.v1_13_R1.World) ((java.lang.invoke.CallSite) storage.get()).getTarget().invokeExact(entity);
    } catch (java.lang.Throwable t) {
      throw Linkage.pass(t);
    }
  }
}
