/*
 * Runs as a scheduled task that plays a sound at an entity's location on every run and cancels
 * itself once its counter is used up. run reads the task's sound, entity, volume and pitch through
 * static accessors. Each accessor links a call site once, caches it in a Linkage cell, then
 * invokes its handle. bootstrap resolves each call site from a spec string in siteSpecs, and the
 * static initializer fills that table. That initializer runs four dependent steps in order:
 * constants, pieces cut from the file name, decryption, then the spec and field-type tables.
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

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitRunnable;

class XSound$1 extends BukkitRunnable
{
   /**
    * Run counter. run reads it, stores one less and stops the task when the value it read was
    * zero, so a starting value of n gives n + 1 plays (for n = 2 the reads are 2, 1, 0).
    */
   int repeating;
   final float val$volume;
   final int val$repeat;
   final float val$pitch;
   /**
    * Index table filled by initConstants. Nearly every array index, length and mode number in the
    * class comes from here, so it must exist before any other static step reads it.
    */
   private static int[] consts;
   /**
    * Output of decryptStrings. bootstrap splits every spec on the entry at consts[1], and
    * buildTables copies the other entries into siteSpecs.
    */
   private static String[] decrypted;
   /**
    * Cipher-text pieces and their keys, cut from the file name by readFileParts. decryptStrings
    * reads them and then sets the array to null, so it is needed only during class initialization.
    */
   private static String[] encrypted;
   /**
    * Call-site specs, indexed by the decimal name that each accessor passes to bootstrap. Each
    * spec holds an owner class, a member name, a kind marker and a method descriptor or a
    * fieldTypes index.
    */
   private static String[] siteSpecs;
   /**
    * Field types for getter and setter specs, indexed by the number in the fourth part of a field
    * spec.
    */
   private static Class[] fieldTypes;
   final Entity val$entity;
   final XSound this$0;

   /**
    * The captured arguments are all assigned before initRepeating runs, so the handle that call
    * invokes on this task sees a fully populated object.
    */
   XSound$1(XSound sound, int repeat, Entity entity, float volume, float pitch) {
      
      this.this$0 = sound;
      this.val$repeat = repeat;
      this.val$entity = entity;
      this.val$volume = volume;
      this.val$pitch = pitch;
      this.repeating = initRepeating(this);
   }

   public void run() {
      // Java evaluates the arguments left to right: the sound, then the entity, then its location,
      // then volume and pitch, and only then is the sound played. Any accessor that throws ends
      // the run before anything plays.
      playSound(getSound(this), getLocation(getEntity(this)), getVolume(this), getPitch(this));
      // The counter is read before it is decremented, and the check below uses the old value. This
      // is what makes a starting value of zero still play once.
      int current = getRepeating(this);
      this.repeating = current - 1;
      if (isZero(current)) {
         // Reached only after the play that used the value zero. Later runs still decrement the
         // field, but the cancelled task is not expected to be scheduled again.
         stopTask(this);
      }

   }

   static {
      // The order matters. The later steps index consts, decryptStrings consumes encrypted, and
      // buildTables copies from decrypted, so any other order hits a null array and fails class
      // initialization.
      initConstants();
      readFileParts();
      decryptStrings();
      buildTables();
   }

   // Splits the source file name into the encrypted string table.
   private static void readFileParts() {
      // A fresh exception supplies the current stack, and the frame chosen below provides the file
      // name that carries the string table.
      StackTraceElement[] trace = (new Exception()).getStackTrace();
      // StackTraceElement.getFileName returns null when no source file attribute exists. In that
      // case the substring call below throws during class initialization.
      String fileName = trace[consts[1]].getFileName();
      // Cuts the name between the first and last match, starting consts[0] (one) character after
      // the first match, and splits it into pieces. The order of the pieces must match the indices
      // that decryptStrings reads.
      encrypted = fileName.substring(fileName.indexOf("") + consts[0], fileName.lastIndexOf("")).split("");
   }

   // Resolves a call site from its spec: owner class, member name, access kind and descriptor or field type index.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
      try {
         // The call-site name is a decimal index into siteSpecs. A non-numeric name or an index
         // out of range throws, and the catch below turns that into BootstrapMethodError.
         String[] parts = siteSpecs[Integer.parseInt(name)].split(decrypted[consts[1]]);
         Class owner = Class.forName(parts[consts[1]]);
         String memberName = parts[consts[0]];
         MethodHandle handle = null;
         // Only the length of the third part matters, not its content. Lengths up to consts[3]
         // (two) select method handles, and longer ones select field handles.
         int kind = parts[consts[2]].length();
         if (isAtMost(kind, consts[3])) {
            // The descriptor is resolved against this class's loader, so plugin types such as
            // XSound and the server types it uses are found there.
            MethodType methodType = MethodType.fromMethodDescriptorString(parts[consts[3]], XSound$1.class.getClassLoader());
            // A length of exactly two gives a virtual method, whose handle takes the receiver as
            // its first argument. Shorter markers give a static method.
            if (isEqual(kind, consts[3])) {
               handle = lookup.findVirtual(owner, memberName, methodType);
               "".length();
               if (" ".length() << " ".length() < " ".length() << " ".length()) {
                  return null;
               }
            } else {
               handle = lookup.findStatic(owner, memberName, methodType);
            }

            "".length();
            if (-"  ".length() >= 0) {
               return null;
            }
         } else {
            // For field specs the fourth part is an index into fieldTypes rather than a
            // descriptor. For example, "2" gives Float.TYPE.
            Class fieldType = fieldTypes[Integer.parseInt(parts[consts[3]])];
            // Kind lengths for fields: consts[2] (three) is an instance getter, consts[4] (four)
            // is a static getter, consts[5] (five) is an instance setter, and any other length is
            // a static setter.
            if (isEqual(kind, consts[2])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
               "".length();
               if ("   ".length() < "   ".length()) {
                  return null;
               }
            } else if (isEqual(kind, consts[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
               "".length();
               if (((0xa5 ^ 0xb2) << (" ".length() << " ".length())
                     & ~((0x26 ^ 0x31) << (" ".length() << " ".length()))) != 0) {
                  return null;
               }
            } else if (isEqual(kind, consts[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
               "".length();
               if (" ".length() << (" ".length() << " ".length()) < "   ".length()) {
                  return null;
               }
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }

         // A ConstantCallSite never changes its target. Linkage.site still checks that the
         // target's type equals the type the accessor asked for.
         return new ConstantCallSite(handle);
      } catch (Exception exception) {
         throw new BootstrapMethodError(exception);
      }
   }

   /**
    * The key is the first consts[8] (1 << 3 = 8) bytes of a digest of the key string, which
    * matches DES's eight-byte key. consts[3] is 1 << 1 = 2, the value of Cipher.DECRYPT_MODE.
    */
   private static String decryptDes(String input, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), consts[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         // Any failure is printed and yields null. That null is stored in decrypted and later in
         // siteSpecs, so the error surfaces only when a call site using that entry is linked.
         exception.printStackTrace();
         return null;
      }
   }

   // Base64-decodes the input and XORs it with the key characters.
   private static String decryptXor(String input, String key) {
      // The input is Base64-decoded and then read as UTF-8, so the XOR below works on chars, not
      // on the raw bytes.
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = consts[1];
      char[] chars = input.toCharArray();
      int length = chars.length;

      int index;
      for(index = consts[1]; lessThan(index, length); ++index) {
         char current = chars[index];
         // The key repeats cyclically through the modulo. With the key "ab", the characters use
         // key indices 0, 1, 0, 1 and so on. An empty key makes the modulo throw
         // ArithmeticException.
         result.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         "".length();
         if (((0x34 ^ 0x17) << " ".length() & ~((0x72 ^ 0x51) << " ".length())) < 0) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   private static void initConstants() {
      // Eighteen entries are built from string lengths, shifts and XORs, for example consts[0] =
      // 1, consts[3] = 1 << 1 = 2, consts[8] = 1 << 3 = 8 and consts[12] = 3 << 2 = 12.
      consts = new int[18];
      consts[0] = " ".length();
      consts[1] = ((0x19 ^ 0x12) << " ".length() ^ (0x73 ^ 0x26)) & (75 + 34 - 35 + 169
            ^ (0x1e ^ 0x15) << (" ".length() << (" ".length() << " ".length())) ^ -" ".length());
      consts[2] = "   ".length();
      consts[3] = " ".length() << " ".length();
      consts[4] = " ".length() << (" ".length() << " ".length());
      consts[5] = 0x85 ^ 0x80;
      consts[6] = 0xcb ^ 0x88 ^ (0xa8 ^ 0x8d) << " ".length();
      consts[7] = "   ".length() << " ".length();
      consts[8] = " ".length() << "   ".length();
      consts[9] = 0x35 ^ 0x60 ^ (7 ^ 0x2e) << " ".length();
      consts[10] = (1 + 54 - -33 + 79 ^ (0x93 ^ 0xc2) << " ".length()) << " ".length();
      consts[11] = (0x4d ^ 0x68) << " ".length() ^ (0xce ^ 0x8f);
      consts[12] = "   ".length() << (" ".length() << " ".length());
      consts[13] = 0x38 ^ 0x35;
      consts[14] = ((2 ^ 0xf) << "   ".length() ^ (0xc8 ^ 0xa7)) << " ".length();
      consts[15] = 0x22 ^ 0x3f ^ (0x72 ^ 0x7b) << " ".length();
      consts[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
      consts[17] = 0x27 ^ 0x72 ^ (0x67 ^ 0x76) << (" ".length() << " ".length());
   }

   private static void decryptStrings() {
      // Each entry pairs one encrypted piece with a key piece and one of the cipher helpers. A
      // helper that fails leaves its entry null without stopping the rest.
      decrypted = new String[consts[10]];
      decrypted[consts[1]] = decryptXor(encrypted[consts[1]], encrypted[consts[0]]);
      decrypted[consts[0]] = decryptAes(encrypted[consts[3]], encrypted[consts[2]]);
      decrypted[consts[3]] = decryptXor(encrypted[consts[4]], encrypted[consts[5]]);
      decrypted[consts[2]] = decryptXor(encrypted[consts[7]], encrypted[consts[9]]);
      decrypted[consts[4]] = decryptBlowfish(encrypted[consts[8]], encrypted[consts[6]]);
      decrypted[consts[5]] = decryptAes(encrypted[consts[10]], encrypted[consts[11]]);
      decrypted[consts[7]] = decryptXor(encrypted[consts[12]], encrypted[consts[13]]);
      decrypted[consts[9]] = decryptDes(encrypted[consts[14]], encrypted[consts[15]]);
      decrypted[consts[8]] = decryptAes(encrypted[consts[16]], encrypted[consts[17]]);
      decrypted[consts[6]] = decryptAes("", "");
      // Released once every piece has been consumed. Calling this method a second time would throw
      // NullPointerException.
      encrypted = null;
   }

   private static boolean isEqual(int first, int second) {
      return first == second;
   }

   private static String decryptBlowfish(String input, String key) {
      try {
         // Unlike decryptDes, the whole digest is used as the key. Blowfish accepts a range of key
         // lengths, so no truncation is done.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static void buildTables() {
      // A permutation: buildTables places each decrypted entry at the siteSpecs index that its
      // accessor's call-site name refers to.
      siteSpecs = new String[consts[6]];
      siteSpecs[consts[3]] = decrypted[consts[0]];
      siteSpecs[consts[2]] = decrypted[consts[3]];
      siteSpecs[consts[5]] = decrypted[consts[2]];
      siteSpecs[consts[4]] = decrypted[consts[4]];
      siteSpecs[consts[1]] = decrypted[consts[5]];
      siteSpecs[consts[0]] = decrypted[consts[7]];
      siteSpecs[consts[8]] = decrypted[consts[9]];
      siteSpecs[consts[9]] = decrypted[consts[8]];
      siteSpecs[consts[7]] = decrypted[consts[6]];
      // Four field types. Each is indexed by the number that field specs carry in their fourth
      // part.
      fieldTypes = new Class[consts[4]];
      fieldTypes[consts[0]] = Integer.TYPE;
      fieldTypes[consts[3]] = Entity.class;
      fieldTypes[consts[1]] = XSound.class;
      fieldTypes[consts[2]] = Float.TYPE;
   }

   private static boolean isAtMost(int first, int second) {
      return first <= second;
   }

   private static String decryptAes(String input, String key) {
      try {
         // SHA-256 yields 32 bytes, so the AES key is 256 bits. The same DECRYPT_MODE value as in
         // the other helpers is passed to init.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static boolean lessThan(int first, int second) {
      return first < second;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   /**
    * Uses cell 0 and spec "0". The handle takes the task and returns an int, and that int becomes
    * the starting run counter.
    */
   private static int initRepeating(XSound$1 task) {
      Linkage linked = Linkage.cells.get(0);
      // Linking happens only while the cell is empty. A LinkageError is cached in the cell as
      // well, so every later call rethrows that same error instead of linking again.
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(0), intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's exact static type, (XSound$1)int. The int cast is part of
         // that type, and dropping it would throw WrongMethodTypeException.
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         // pass rethrows the throwable unchanged, including checked ones, without wrapping it.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to the static bootstrap method, and every accessor links its call
    * site through it. Reflective lookup failures are turned into LinkageErrors so they can be
    * cached like the rest.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(XSound$1.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's parameters: lookup, call-site name and requested type, returning a
    * CallSite.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType intTaskType() {
      Class[] parameters = new Class[]{XSound$1.class};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Uses cell 2 and spec "6". The handle takes the sound, location, volume and pitch and returns
    * nothing.
    */
   private static void playSound(XSound sound, Location location, float volume, float pitch) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "6", playSoundType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(sound, location, volume, pitch);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType playSoundType() {
      Class[] parameters = new Class[]{XSound.class, Location.class,
            Float.TYPE, Float.TYPE};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Uses cell 3 and spec "1". It reads the sound object from the task.
    */
   private static XSound getSound(XSound$1 task) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(1), soundGetterType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (XSound)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType soundGetterType() {
      Class[] parameters = new Class[]{XSound$1.class};
      return MethodType.methodType(XSound.class, parameters);
   }

   /**
    * Uses cell 4 and spec "3". It maps an entity to a Location.
    */
   private static Location getLocation(Entity entity) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "3", locationType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (Location)((CallSite)linked.get()).getTarget().invokeExact(entity);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType locationType() {
      Class[] parameters = new Class[]{Entity.class};
      return MethodType.methodType(Location.class, parameters);
   }

   /**
    * Uses cell 5 and spec "2". It reads the entity from the task.
    */
   private static Entity getEntity(XSound$1 task) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(2), entityType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (Entity)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType entityType() {
      Class[] parameters = new Class[]{XSound$1.class};
      return MethodType.methodType(Entity.class, parameters);
   }

   /**
    * Uses cell 6 and spec "4". getPitch shares the same (XSound$1)float type but uses its own cell
    * and spec.
    */
   private static float getVolume(XSound$1 task) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(4), floatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType floatType() {
      Class[] parameters = new Class[]{XSound$1.class};
      return MethodType.methodType(Float.TYPE, parameters);
   }

   /**
    * Uses cell 7 and spec "5".
    */
   private static float getPitch(XSound$1 task) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(5), floatType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8 and spec "7". It reads the counter through a handle rather than the field
    * directly.
    */
   private static int getRepeating(XSound$1 task) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(7), intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 9 and spec "8". The handle takes the task and returns nothing.
    */
   private static void stopTask(XSound$1 task) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  Integer.toString(8), voidTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType voidTaskType() {
      Class[] parameters = new Class[]{XSound$1.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   // Caches each resolved call site, or the linkage error it failed with, per cell.
   private static final class Linkage {
      /**
       * Ten cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold one call site
       * per accessor.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty cell. When two threads race, the losing
         // result is dropped and both callers return the winner's entry, so each cell is set
         // exactly once.
         cells.compareAndSet(cell, null, new Linkage(value, error));

         return cells.get(cell);
      }

      Object get() {
         // A cached failure takes precedence, so a cell holding an error never hands out its null
         // value.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and requested type, in that order, so arguments[2] is
            // the MethodType used in the check below.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError found as the cause is returned as it is. Otherwise the exception type
         // picks the error: for example, a NoSuchMethodException without a cause becomes a
         // NoSuchMethodError whose cause is that exception.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error =
                  new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast lets a checked throwable leave without being declared. The method
         // never returns, and its RuntimeException return type lets callers write throw pass(t).
         throw (T) thrown;
      }
   }
}
