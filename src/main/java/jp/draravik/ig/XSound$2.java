/*
 * Runs as a scheduled task that plays a note to a player at a target entity's location on every
 * run and cancels itself once its counter is used up. The tone is looked up in a tone array using
 * the ascend level minus a tone offset, and combined with octave one into a note. Each value is
 * reached through a static accessor that links a call site once through bootstrap, caches it in a
 * Linkage cell and invokes its handle. bootstrap reads spec strings that the static initializer
 * builds in a fixed order: constants, file-name pieces, decryption, then the tables.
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

import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class XSound$2 extends BukkitRunnable
{
   final XSound this$0;
   /**
    * Index table filled first. Its fourteen entries supply every array index, size and mode number
    * used below.
    */
   private static int[] consts;
   final Instrument val$instrument;
   final Player val$player;
   final int val$ascendLevel;
   /**
    * Run counter. run stores one less each time and stops the task after the run that read zero,
    * so a starting value of n plays n + 1 notes.
    */
   int repeating;
   /**
    * Decrypted strings. The entry at consts[1] is the separator for spec parts, and the rest are
    * copied into siteSpecs.
    */
   private static String[] decrypted;
   /**
    * Call-site specs indexed by call-site name. Each holds an owner class, a member name, a kind
    * marker and a descriptor or field-type index.
    */
   private static String[] siteSpecs;
   /**
    * Five field types used by getter and setter specs.
    */
   private static Class[] fieldTypes;
   final Entity val$playTo;
   /**
    * Pieces cut from the file name. decryptStrings clears this array once it has read them.
    */
   private static String[] encrypted;

   static {
      // Each step reads what the one before it filled: consts, then encrypted, then decrypted. Any
      // other order fails class initialization with a NullPointerException.
      initConstants();
      readFileParts();
      decryptStrings();
      buildTables();
   }

   /**
    * Every captured argument is assigned before initRepeating, because that call invokes a handle
    * on this task to obtain the starting counter.
    */
   XSound$2(XSound sound, int ascendLevel, Player player, Entity playTo, Instrument instrument) {

      this.this$0 = sound;
      this.val$ascendLevel = ascendLevel;
      this.val$player = player;
      this.val$playTo = playTo;
      this.val$instrument = instrument;
      this.repeating = initRepeating(this);
   }

   public void run() {
      // Evaluated left to right: player, target entity and its location, instrument, the tone
      // array, ascend level, tone offset, the note, and finally the play. An index outside the
      // array's bounds throws ArrayIndexOutOfBoundsException before anything plays.
      playNote(getPlayer(this), getLocation(getPlayTo(this)), getInstrument(this),
            getNote(consts[0], getTones()[getAscendLevel(this) - getToneOffset(this)]));
      // The old value is kept for the zero check after the field is decremented. With a start of 1
      // the reads are 1 and then 0, and the second run cancels the task.
      int current = getRepeating(this);
      this.repeating = current - 1;
      if (isZero(current)) {
         stopTask(this);
      }

   }

   private static String decryptDes(String input, String key) {
      try {
         // The key is truncated to consts[10] (1 << 3 = 8) bytes of the key's digest, the length
         // DES requires.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), consts[10]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // consts[3] is 1 << 1 = 2, which is Cipher.DECRYPT_MODE.
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         // The null result is kept in decrypted, so any call site built from it fails only when it
         // is first linked.
         return null;
      }
   }

   private static String decryptOther(String input, String key) {
      try {
         // Follows the same steps as the other block-cipher helpers: digest the key text,
         // Base64-decode the input, decrypt and read the result as UTF-8. The full digest is used
         // as the key.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   // Splits the source file name into the encrypted string table.
   private static void readFileParts() {
      StackTraceElement[] trace = (new Exception()).getStackTrace();
      // The file name comes from a stack frame chosen by consts[1]. It is null when no source file
      // attribute exists, and the next line would then throw.
      String fileName = trace[consts[1]].getFileName();
      // The slice starts consts[0] (one) character after the first match and ends at the last
      // match. The resulting pieces must be in the order that decryptStrings indexes.
      encrypted = fileName.substring(fileName.indexOf("") + consts[0], fileName.lastIndexOf("")).split("");
   }

   // Base64-decodes the input and XORs it with the key characters.
   private static String decryptXor(String input, String key) {
      // Base64 and UTF-8 decoding come first, so the XOR below pairs chars rather than bytes.
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = consts[1];
      char[] chars = input.toCharArray();
      int length = chars.length;

      int index;
      for(index = consts[1]; lessThan(index, length); ++index) {
         char current = chars[index];
         // The key wraps around through the modulo. For a three-character key, input characters 0
         // to 5 use key indices 0, 1, 2, 0, 1, 2.
         result.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         "".length();
         if (-(64 + 25 - 15 + 83 ^ 9 + 152 - 33 + 25) > 0) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean lessThan(int first, int second) {
      return first < second;
   }

   private static boolean isEqual(int first, int second) {
      return first == second;
   }

   private static void decryptStrings() {
      // The array has consts[11] slots. The entries come from the AES, DES, XOR and other helpers
      // in a fixed pairing of input piece and key piece.
      decrypted = new String[consts[11]];
      decrypted[consts[1]] = decryptAes(encrypted[consts[1]], encrypted[consts[0]]);
      decrypted[consts[0]] = decryptAes(encrypted[consts[3]], encrypted[consts[2]]);
      decrypted[consts[3]] = decryptDes(encrypted[consts[4]], encrypted[consts[5]]);
      decrypted[consts[2]] = decryptAes(encrypted[consts[7]], encrypted[consts[8]]);
      decrypted[consts[4]] = decryptXor(encrypted[consts[10]], encrypted[consts[9]]);
      decrypted[consts[5]] = decryptXor(encrypted[consts[6]], encrypted[consts[11]]);
      decrypted[consts[7]] = decryptAes(encrypted[consts[12]], encrypted[consts[13]]);
      decrypted[consts[8]] = decryptXor("", "");
      decrypted[consts[10]] = decryptAes("", "");
      decrypted[consts[9]] = decryptXor("", "");
      decrypted[consts[6]] = decryptOther("", "");
      // The pieces are no longer needed after this point, and a second call would throw on the
      // null array.
      encrypted = null;
   }

   // Resolves a call site from its spec: owner class, member name, access kind and descriptor or field type index.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The call-site name must parse as an int within the bounds of siteSpecs. Failures become
         // BootstrapMethodError through the catch below.
         String[] parts = siteSpecs[Integer.parseInt(name)].split(decrypted[consts[1]]);
         Class owner = Class.forName(parts[consts[1]]);
         String memberName = parts[consts[0]];
         MethodHandle handle = null;
         // The length of the third part chooses the kind. Up to consts[3] (two) means a method,
         // and anything longer means a field.
         int kind = parts[consts[2]].length();
         if (isAtMost(kind, consts[3])) {
            // The descriptor is resolved with this class's loader, so plugin and server types in
            // it are found.
            MethodType methodType = MethodType.fromMethodDescriptorString(parts[consts[3]], XSound$2.class.getClassLoader());
            // Exactly two gives a virtual method, whose handle takes the receiver first. Shorter
            // markers give a static method.
            if (isEqual(kind, consts[3])) {
               handle = lookup.findVirtual(owner, memberName, methodType);
               "".length();
               if (" ".length() << " ".length() != " ".length() << " ".length()) {
                  return null;
               }
            } else {
               handle = lookup.findStatic(owner, memberName, methodType);
            }

            "".length();
            if ((" ".length() << "   ".length() & ~(" ".length() << "   ".length())) >= " ".length() << " ".length()) {
               return null;
            }
         } else {
            // Field specs carry a fieldTypes index in their fourth part. With the table below, "2"
            // means Entity.
            Class fieldType = fieldTypes[Integer.parseInt(parts[consts[3]])];
            // Three means an instance getter, four a static getter and five an instance setter.
            // Any other longer marker means a static setter.
            if (isEqual(kind, consts[2])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
               "".length();
               if (-"   ".length() > 0) {
                  return null;
               }
            } else if (isEqual(kind, consts[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
               "".length();
               if (" ".length() << (" ".length() << " ".length()) <= 0) {
                  return null;
               }
            } else if (isEqual(kind, consts[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
               "".length();
               if ((0xcb ^ 0x9a ^ (0x30 ^ 0x25) << (" ".length() << " ".length())) <= 0) {
                  return null;
               }
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }

         // The target is fixed once linked, and Linkage.site compares its type with the requested
         // one.
         return new ConstantCallSite(handle);
      } catch (Exception exception) {
         // Lookup and parsing failures are reported as BootstrapMethodError with the original
         // exception as its cause.
         throw new BootstrapMethodError(exception);
      }
   }

   private static boolean isAtMost(int first, int second) {
      return first <= second;
   }

   private static String decryptAes(String input, String key) {
      try {
         // The digest of the key text becomes the AES key. Its length is that digest's output
         // size.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(consts[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static void initConstants() {
      // Fourteen entries, for example consts[0] = 1, consts[5] = 0x2b ^ 0x2e = 5, consts[8] = 0xc2
      // ^ 0xc5 = 7, consts[10] = 1 << 3 = 8 and consts[12] = 3 << 2 = 12.
      consts = new int[14];
      consts[0] = " ".length();
      consts[1] = (0x47 ^ 0x62 ^ (0x6a ^ 0x6f) << "   ".length()) << " ".length()
            & ((0x48 ^ 7 ^ (0x8d ^ 0xac) << " ".length()) << " ".length() ^ -" ".length());
      consts[2] = "   ".length();
      consts[3] = " ".length() << " ".length();
      consts[4] = " ".length() << (" ".length() << " ".length());
      consts[5] = 0x2b ^ 0x2e;
      consts[6] = ((0x1e ^ 0x2f) << " ".length() ^ (0xde ^ 0xb9)) << " ".length();
      consts[7] = "   ".length() << " ".length();
      consts[8] = 0xc2 ^ 0xc5;
      consts[9] = 0xee ^ 0xa7 ^ " ".length() << ("   ".length() << " ".length());
      consts[10] = " ".length() << "   ".length();
      consts[11] = 0x1b ^ 0x6a ^ (0x96 ^ 0xab) << " ".length();
      consts[12] = "   ".length() << (" ".length() << " ".length());
      consts[13] = (0x2f ^ 2) << (" ".length() << " ".length()) ^ 28 + 14 - -47 + 96;
   }

   private static void buildTables() {
      // Places each decrypted entry at the siteSpecs index that its call-site name points to.
      siteSpecs = new String[consts[6]];
      siteSpecs[consts[4]] = decrypted[consts[0]];
      siteSpecs[consts[1]] = decrypted[consts[3]];
      siteSpecs[consts[7]] = decrypted[consts[2]];
      siteSpecs[consts[0]] = decrypted[consts[4]];
      siteSpecs[consts[5]] = decrypted[consts[5]];
      siteSpecs[consts[8]] = decrypted[consts[7]];
      siteSpecs[consts[9]] = decrypted[consts[8]];
      siteSpecs[consts[2]] = decrypted[consts[10]];
      siteSpecs[consts[3]] = decrypted[consts[9]];
      siteSpecs[consts[10]] = decrypted[consts[6]];
      // consts[5] (five) slots hold the Entity, int, XSound, Instrument and Player types that
      // field specs can refer to.
      fieldTypes = new Class[consts[5]];
      fieldTypes[consts[2]] = Entity.class;
      fieldTypes[consts[0]] = Integer.TYPE;
      fieldTypes[consts[1]] = XSound.class;
      fieldTypes[consts[4]] = Instrument.class;
      fieldTypes[consts[3]] = Player.class;
   }

   /**
    * Uses cell 0. The handle takes the task and returns the int that seeds the run counter.
    */
   private static int initRepeating(XSound$2 task) {
      Linkage linked = Linkage.cells.get(0);
      // The first call links the site and caches it, or caches the LinkageError it throws. Later
      // calls reuse the cell without linking again.
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // The cast to int forms part of invokeExact's required type, (XSound$2)int. Without it
         // the call would throw WrongMethodTypeException.
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the static bootstrap method. Every other accessor calls this
    * before linking its own site.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(XSound$2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure converts reflective exceptions into LinkageErrors so that they fit the
            // cell's error slot.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's parameters: lookup, name and requested type, returning a CallSite.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType intTaskType() {
      Class[] parameters = new Class[]{XSound$2.class};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Uses cell 2. The handle takes the player, location, instrument and note and returns nothing.
    */
   private static void playNote(Player player, Location location, Instrument instrument, Note note) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", playNoteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(player, location, instrument, note);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType playNoteType() {
      Class[] parameters = new Class[]{Player.class, Location.class,
            Instrument.class, Note.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Uses cell 3. It reads the player from the task.
    */
   private static Player getPlayer(XSound$2 task) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", playerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (Player)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType playerType() {
      Class[] parameters = new Class[]{XSound$2.class};
      return MethodType.methodType(Player.class, parameters);
   }

   /**
    * Uses cell 4. It turns the target entity into the Location where the note is played.
    */
   private static Location getLocation(Entity entity) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", locationType()), null);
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
    * Uses cell 5. It reads the entity the note is played at.
    */
   private static Entity getPlayTo(XSound$2 task) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", entityType()), null);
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
      Class[] parameters = new Class[]{XSound$2.class};
      return MethodType.methodType(Entity.class, parameters);
   }

   /**
    * Uses cell 6. It reads the instrument from the task.
    */
   private static Instrument getInstrument(XSound$2 task) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", instrumentType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (Instrument)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType instrumentType() {
      Class[] parameters = new Class[]{XSound$2.class};
      return MethodType.methodType(Instrument.class, parameters);
   }

   /**
    * Uses cell 7. It builds a Note from an octave and a tone, and run always passes consts[0]
    * (one) as the octave.
    */
   private static Note getNote(int octave, Note.Tone tone) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", noteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (Note)((CallSite)linked.get()).getTarget().invokeExact(octave, tone);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType noteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Note.Tone.class};
      return MethodType.methodType(Note.class, parameters);
   }

   /**
    * Uses cell 8. Its handle takes no arguments, so the spec must name a static method or a static
    * getter.
    */
   private static Note.Tone[] getTones() {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", tonesType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         // The call passes no arguments, matching tonesType's empty parameter list.
         return (Note.Tone[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType tonesType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Note.Tone[].class, parameters);
   }

   /**
    * Uses cell 9. run subtracts the tone offset from this level to index the tone array.
    */
   private static int getAscendLevel(XSound$2 task) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 10. With a level of 5 and an offset of 3, run reads tone index 2.
    */
   private static int getToneOffset(XSound$2 task) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 11. It reads the counter through its handle before run decrements the field.
    */
   private static int getRepeating(XSound$2 task) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", intTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Uses cell 12. The handle takes the task and returns nothing.
    */
   private static void stopTask(XSound$2 task) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                  "", voidTaskType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(task);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType voidTaskType() {
      Class[] parameters = new Class[]{XSound$2.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   // Caches each resolved call site, or the linkage error it failed with, per cell.
   private static final class Linkage {
      final Object value;

      /**
       * Thirteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 12 hold one call
       * site per accessor.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

      final LinkageError error;

      Linkage(Object value, LinkageError error) {

         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer succeeds. A thread that loses the race receives the stored entry,
         // so every caller of a cell sees the same site or the same error.
         cells.compareAndSet(cell, null, new Linkage(value, error));


         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown every time, so a failed link is never retried.
         if (this.error != null) {


            throw this.error;
         } else {

            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments holds lookup, name and type, so arguments[2] is the type that the accessor
            // will use with invokeExact.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {


               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {


               throw new WrongMethodTypeException();
            } else {

               return made;
            }
         } catch (Error error) {

            // Errors are rethrown as they are. Other throwables are wrapped in
            // BootstrapMethodError, so callers catch only LinkageError.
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
         // A LinkageError cause is reused as it is. Otherwise the exception kind decides the
         // error; for example, an IllegalAccessException becomes an IllegalAccessError.
         if (thrown.getCause() instanceof LinkageError) {

            return (LinkageError)thrown.getCause();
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

            // The cause is the original cause when there is one, and otherwise the exception
            // itself, so no detail is lost.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {


         // The cast is unchecked, so checked throwables escape undeclared. The method never
         // returns, and its return type lets callers write throw pass(t).
         throw (T) thrown;
      }
   }
}
