/*
 * Plays an animation on a Bukkit entity by reaching into the server's entity internals through
 * three method handles that are linked lazily rather than bound at compile time. The static
 * initialiser builds a small number table, reads an encoded string table from the source file
 * name, turns it into plain strings, and stores them as link specs. On the first call of each
 * accessor, the bootstrap method reads a spec and looks up the matching method or field. The
 * resulting call site is cached in a shared array, so later calls reuse it. playAnimation chains
 * three accessors: Bukkit entity to server entity, entity to world, then the animation send.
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

import net.minecraft.server.v1_8_R3.EntityInsentient;
import net.minecraft.server.v1_8_R3.World;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;

/**
 * Implements EntityVersion for the v1_8_R3 server classes it imports, with all internal access
 * routed through bootstrap-made call sites.
 */
public class v1_8_R1 implements EntityVersion {
   /**
    * Plain strings made by decodeStrings; slot constants[0] holds the separator that bootstrap
    * splits specs on.
    */
   private static String[] strings;
   /**
    * Encoded pieces read by loadEncodedParts, used in pairs of text and key, and dropped once
    * decodeStrings has run.
    */
   private static String[] encodedParts;
   /**
    * Link specs indexed by the numeric call site name that bootstrap receives.
    */
   private static String[] siteSpecs;
   /**
    * Field types that a field spec refers to by index; only World.class is filled in.
    */
   private static Class[] siteFieldTypes;
   private static int[] constants;

   /**
    * Fails with ClassCastException if the entity is not a CraftEntity or its server entity is not
    * an EntityInsentient.
    */
   @Override
   public void playAnimation(Entity entity, int action) {
      net.minecraft.server.v1_8_R3.Entity nmse = entityOf((CraftEntity) entity);
      EntityInsentient insentient = (EntityInsentient) nmse;
      World world = worldOf(insentient);

      // The int is narrowed to a byte, so only the low eight bits are sent; for example 300
      // becomes 44.
      sendAnimation(world, insentient, (byte) action);
   }

   static {
      // Order matters: every later step indexes constants, decoding needs encodedParts, and
      // initSites copies the decoded strings.
      initConstants();
      loadEncodedParts();
      decodeStrings();
      initSites();
   }

   private static void initConstants() {
      constants = new int[9];
      constants[0] = (0x62 ^ 0x49) << " ".length() & ~((0x14 ^ 0x3f) << " ".length());
      constants[1] = " ".length();
      constants[2] = "   ".length();
      constants[3] = " ".length() << " ".length();
      constants[4] = " ".length() << (" ".length() << " ".length());
      constants[5] = 131 + 29 - 147 + 122 ^ (0x17 ^ 0x56) << " ".length();
      constants[6] = "   ".length() << " ".length();
      constants[7] = 0x2a ^ 0x6d ^ " ".length() << ("   ".length() << " ".length());
      constants[8] = " ".length() << "   ".length();
   }

   // A spec holds the owner class, the member name, a marker whose length selects the handle kind,
   // and either a method descriptor or an index into siteFieldTypes.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The call site name is parsed as an int, so a name such as "1" selects siteSpecs[1].
         String[] spec = siteSpecs[Integer.parseInt(name)].split(strings[constants[0]]);
         Class<?> owner = Class.forName(spec[constants[0]]);
         String memberName = spec[constants[1]];
         MethodHandle handle = null;
         // Only the length of the marker counts, never its characters.
         int kind = spec[constants[2]].length();
         // Kinds up to 2 link methods: 2 gives a virtual method and shorter markers give a static
         // one.
         if (isAtMost(kind, constants[3])) {
            MethodType methodType = MethodType.fromMethodDescriptorString(spec[constants[3]], v1_8_R1.class.getClassLoader());
            if (isEqual(kind, constants[3])) {
               handle = lookup.findVirtual(owner, memberName, methodType);
               "".length();
               if (" ".length() <= -" ".length()) {
                  return null;
               }
            } else {
               handle = lookup.findStatic(owner, memberName, methodType);
            }
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            // Longer markers link fields, whose type comes from siteFieldTypes rather than from a
            // descriptor.
            Class fieldType = siteFieldTypes[Integer.parseInt(spec[constants[3]])];
            if (isEqual(kind, constants[2])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
               "".length();
               if (" ".length() << " ".length() <= -" ".length()) {
                  return null;
               }
            } else if (isEqual(kind, constants[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
               "".length();
               if (" ".length() << (" ".length() << " ".length()) <= " ".length()) {
                  return null;
               }
            } else if (isEqual(kind, constants[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
               "".length();
               if ("   ".length() < 0) {
                  return null;
               }
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }

         // A ConstantCallSite keeps this target for good, so a link is resolved once per cell.
         return new ConstantCallSite(handle);
      } catch (Exception e) {
         // The lookup failure reaches the caller as the cause of a BootstrapMethodError.
         throw new BootstrapMethodError(e);
      }
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   private static boolean isAtMost(int left, int right) {
      return left <= right;
   }

   /**
    * Returns null after printing the stack trace if hashing, decoding or the cipher fails.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         // The MD5 digest is cut to constants[8] bytes, which is 1 << 3, so 8; DES expects an
         // 8-byte key.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(constants[3], keySpec);
         // The text is Base64 decoded first, and the cipher output is read back as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Each string comes from a text and key pair of encodedParts, using one of three decoders.
    */
   private static void decodeStrings() {
      strings = new String[constants[4]];
      strings[constants[0]] = decryptXor(encodedParts[constants[0]], encodedParts[constants[1]]);
      strings[constants[1]] = decryptXor(encodedParts[constants[3]], encodedParts[constants[2]]);
      strings[constants[3]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
      strings[constants[2]] = decryptAes(encodedParts[constants[6]], encodedParts[constants[7]]);
      // Dropping the reference frees the encoded pieces, so this must stay the last use of them.
      encodedParts = null;
   }

   /**
    * Uses cell 3 but site name "1", so the cell index and spec index differ here.
    */
   private static World worldOf(EntityInsentient entity) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            // A failed link is cached as well, so every later call rethrows the same error without
            // retrying.
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", worldType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         // invokeExact needs the exact static types of worldType, hence the World cast and the
         // EntityInsentient argument.
         return (World) ((CallSite) linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links site "0" into cell 0, turning a CraftEntity into its server entity.
    */
   private static net.minecraft.server.v1_8_R3.Entity entityOf(CraftEntity entity) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", entityType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // The cast makes the call's return type match entityType exactly, as invokeExact
         // requires.
         return (net.minecraft.server.v1_8_R3.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds the bootstrap method once and shares it through cell 1 with all three accessors.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Access works because the lookup is made inside this class, where bootstrap is
            // private.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_8_R1.class, "bootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions become LinkageErrors so that every cached failure has one
            // type.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // Throws the cached error if the first lookup failed.
      return (MethodHandle) linked.get();
   }

   /**
    * The SHA-256 digest gives a 32-byte AES key; on any failure this prints the trace and returns
    * null.
    */
   private static String decryptAes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * The argument to invokeExact is typed as the base Entity even when the caller passes an
    * EntityInsentient, matching animationType; the missing cast means a void return.
    */
   private static void sendAnimation(World world, net.minecraft.server.v1_8_R3.Entity entity, byte action) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", animationType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         ((CallSite) linked.get()).getTarget().invokeExact(world, entity, action);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Matches the signature of bootstrap: lookup, name and type in, CallSite out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] cls = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, cls);
   }

   /**
    * The key index grows with i and wraps by the key length, so a short key repeats over the text;
    * an empty key causes an ArithmeticException from the modulo.
    */
   private static String decryptXor(String encoded, String key) {
      // The input is Base64 first, then read as UTF-8 characters before the XOR.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = constants[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = constants[0];

      while (isLess(i, length)) {
         char c = chars[i];
         result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++i;
         "".length();
         if ((" ".length() << (" ".length() << " ".length())) <= " ".length()) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   /**
    * The expected type for site "0", which Linkage.site checks against the made target.
    */
   private static MethodType entityType() {
      Class<?>[] cls = new Class[]{CraftEntity.class};
      return MethodType.methodType(net.minecraft.server.v1_8_R3.Entity.class, cls);
   }

   private static MethodType animationType() {
      Class<?>[] cls = new Class[]{World.class, net.minecraft.server.v1_8_R3.Entity.class, byte.class};
      return MethodType.methodType(void.class, cls);
   }

   private static MethodType worldType() {
      Class<?>[] cls = new Class[]{EntityInsentient.class};
      return MethodType.methodType(World.class, cls);
   }

   /**
    * A spec string that failed to decode is stored as null, and its link later fails inside
    * bootstrap as a BootstrapMethodError.
    */
   private static void initSites() {
      siteSpecs = new String[constants[2]];
      siteSpecs[constants[1]] = strings[constants[1]];
      siteSpecs[constants[3]] = strings[constants[3]];
      // Slot order is not decode order: spec 0 comes from strings[constants[2]].
      siteSpecs[constants[0]] = strings[constants[2]];
      siteFieldTypes = new Class[constants[1]];
      siteFieldTypes[constants[0]] = World.class;
   }

   // The encoded string table is carried in the source file name, between the marker characters.
   private static void loadEncodedParts() {
      String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
      // A missing marker makes the substring bounds invalid and throws
      // StringIndexOutOfBoundsException while the class loads.
      encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
   }

   /**
    * Holds one linked value or one linkage failure per cell of a shared array.
    */
   private static final class Linkage {
      /**
       * Four cells: 0 for entity, 1 for the bootstrap handle, 2 for animation, 3 for world.
       */
      static final AtomicReferenceArray<v1_8_R1.Linkage> cells;
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first value stored in a cell is kept; racing threads all get that winner back.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error when there is one; otherwise returns the value, which may be null.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Arguments are the lookup, the site name and the expected MethodType, in the order that
       * bootstrap takes.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with a Lookup first before calling the bootstrap.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // The identity handle of the type in arguments[2] converts the bootstrap result to
               // that class.
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is reused as it is; otherwise the exception type picks the error
       * class, with IncompatibleClassChangeError as the default.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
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

            // The cause is the original cause when there is one, or else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      // Rethrows any throwable unchecked.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast lets a checked throwable escape undeclared; the RuntimeException
         // return type lets callers write throw pass(thrown).
         throw (T) thrown;
      }

      static {
         // Sized for exactly the four cell indices used above.
         cells = new AtomicReferenceArray<>(4);
      }
   }
}
