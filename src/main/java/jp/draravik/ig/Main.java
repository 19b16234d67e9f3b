/*
 * Serves as the plugin's entry class. A static initializer decodes a table of integers, a table of
 * strings and a table of call specifications before any instance exists. After that, calls to the
 * server API, to StringBuilder and to the plugin's own classes go through small static wrappers
 * instead of direct calls. Each wrapper owns one slot in Linkage.cells: on first use it asks
 * bootstrap to resolve a spec into a method handle, caches the call site (or the linking error) in
 * that slot, and invokes it with invokeExact. onEnable chains these wrappers to register a command
 * and a listener and start a GolemManager, and onDisable calls three more to tear down.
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

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit instantiates this JavaPlugin subclass. Its state, apart from the manager field, is static
 * and shared by every instance, and the static initializer fills it before onEnable can run.
 */
public final class Main extends JavaPlugin {
	
	/**
	 * Call specifications, indexed by the number bootstrap parses from its name argument. Each
	 * entry splits on strings[6] into an owner class name, a member name, a method descriptor or
	 * classes index, and a marker whose length picks the kind of lookup.
	 */
	private static String[] callSpecs;
	/**
	 * Pieces cut from the source file name by initEncoded. initStrings consumes them as (value,
	 * key) pairs and then sets the array to null, so they exist only during class initialization.
	 */
	private static String[] encoded;
	/**
	 * Field types for getter and setter specs, looked up by the number in a spec's third part.
	 * Holds Main, GolemManager and String.
	 */
	private static Class<?>[] classes;
	/**
	 * Constant integers used throughout as array indexes, array sizes and cipher parameters.
	 * initInts must run before any other static step because every later step reads this array.
	 */
	private static int[] ints;
	/**
	 * Decoded text, sized ints[33]. An entry whose decryption fails stays null, because the cipher
	 * helpers return null on error.
	 */
	private static String[] strings;
	/**
	 * Assigned once in the static initializer from the running server's package name; the
	 * derivation is described there.
	 */
	private static final String version;
	public static Main plugin;
	public static String prefix;
	private GolemManager manager;
	
	static {
		// Order matters here. initEncoded and initStrings index through ints, initStrings consumes
		// encoded and nulls it, and initCallSpecs copies from strings. Swapping any two calls
		// leaves a later step reading null or an unfilled table.
		Main.initInts();
		Main.initEncoded();
		Main.initStrings();
		Main.initCallSpecs();
		// First linked call in the class. It fills slot 0 and, through bootstrapHandle, slot 1,
		// and passes strings[2] to the member that slot 0 links.
		Main.printLine(Main.strings[Main.ints[2]]);
		// Derives the version through the wrappers currentServer, classOf, getPackage and
		// packageName, then replaces strings[3] with strings[4], splits on strings[5] and keeps
		// element ints[3]. ints[3] is the length of a three-space literal, so 3. If the split
		// yields fewer than four parts, this throws ArrayIndexOutOfBoundsException, which fails
		// class initialization and with it the plugin load.
		version = Main.splitString(Main.replaceText(Main.packageName(Main.getPackage(Main.classOf(Main.currentServer()))),
				Main.strings[Main.ints[3]], Main.strings[Main.ints[4]]), Main.strings[Main.ints[5]])[Main.ints[3]];
	}
	
	/**
	 * Like less, equal and nonZero, this turns an inline operator into a call; its result is
	 * exactly the operator's result.
	 */
	private static boolean lessOrEqual(int lhs, int rhs) {
		return lhs <= rhs;
	}
	
	/**
	 * Bukkit calls this after the static initializer, so every table is ready. The steps run in a
	 * fixed order: slots 8 and 9 receive this instance, and the command named strings[0] is
	 * fetched and given a new Commands executor. A GolemManager is then registered as a listener
	 * for this plugin, slot 14 runs, and slot 15 receives this instance with a second, separate
	 * GolemManager.
	 */
	@Override
	public void onEnable() {
		Main.prepareMain(this);
		Main.startMain(this);
		final PluginCommand command = Main.getCommand(this, Main.strings[Main.ints[0]]);
		Main.registerCommand(command, new Commands());
		final PluginManager manager = Main.getPluginManager();
		Main.registerEvents(manager, new GolemManager(), this);
		Main.reload();
		Main.startManager(this, new GolemManager());
		// isReady's boolean is turned into 1 or 0 and back through nonZero. When the manager
		// fetched from this instance reports true, it is handed to slot 18, slot 20 runs, and the
		// method returns without the console message below.
		if (Main.nonZero(Main.isReady(Main.getManager(this)) ? 1 : 0)) {
			Main.stopManager(Main.fetchManager(this));
			Main.refresh();
			return;
		}
		// Reached only when the check above is false. Builds the text of getMessage followed by
		// strings[1] in a fresh StringBuilder and sends it to the console sender.
		Main.sendConsole(Main.getConsoleSender(), Main.toText(Main.appendText(Main.appendSecond(new StringBuilder(), Main.getMessage()), Main.strings[Main.ints[1]])));
	}
	
	/**
	 * onEnable passes 1 or 0 derived from a boolean, so this is true exactly when that boolean was
	 * true.
	 */
	private static boolean nonZero(int value) {
		return value != 0;
	}
	
	private static boolean equal(int lhs, int rhs) {
		return lhs == rhs;
	}
	
	/**
	 * Passes null, not this, to slot 28 first. It then fetches a GolemManager from this instance
	 * through slot 30 and hands it to slot 29.
	 */
	@Override
	public void onDisable() {
		Main.clearMain((Main) null);
		Main.disableManager(Main.loadManager(this));
	}
	
	private static boolean less(int lhs, int rhs) {
		return lhs < rhs;
	}
	
	/**
	 * Base64-decodes value and decrypts it with DES. The key string is UTF-8 encoded and hashed
	 * with MessageDigest, and the digest is cut to ints[8] bytes (1 << 3 = 8), the key length DES
	 * requires. ints[2] is 1 << 1 = 2, which is Cipher.DECRYPT_MODE. Any failure, such as a null
	 * argument or bad padding, prints the stack trace and returns null instead of throwing.
	 */
	private static String decryptDes(String value, String key) {
		try {
			final SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), Main.ints[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Main.ints[2], spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same steps as decryptDes but with AES and the whole digest as the key. It succeeds only when
	 * the digest length is one AES accepts (16, 24 or 32 bytes); otherwise init throws and the
	 * catch turns that into a null result.
	 */
	private static String decryptAes(String value, String key) {
		try {
			final SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			final Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Main.ints[2], spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same shape again, with one algorithm name passed to both SecretKeySpec and
	 * Cipher.getInstance and the full digest as the key. Any failure yields null.
	 */
	private static String decryptDefaultCipher(String value, String key) {
		try {
			final SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Main.ints[2], spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Base64-decodes value into a UTF-8 string, then XORs each char with the key char at keyIndex
	 * modulo the key length, so the key repeats. Example: with key "ab", chars 0, 1 and 2 are
	 * XORed with 'a', 'b' and 'a'. Unlike the cipher helpers it catches nothing, so invalid Base64
	 * throws IllegalArgumentException straight out of the static initializer.
	 */
	private static String decryptXor(String value, String key) {
		value = new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder builder = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		// keyIndex starts at the same ints[0] as index and advances with it, so the key is applied
		// from its first character onward.
		int keyIndex = Main.ints[0];
		final char[] valueChars = value.toCharArray();
		final int length = valueChars.length;
		int index = Main.ints[0];
		while (Main.less(index, length)) {
			final char character = valueChars[index];
			builder.append((char) (character ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
			++index;
		}
		return String.valueOf(builder);
	}
	
	/**
	 * Reads the file name recorded for the stack frame at index ints[0] of a fresh exception. It
	 * cuts out the text between two markers, starting one character past the first, and splits it
	 * into the pieces initStrings pairs up. If the class file carries no source file name,
	 * getFileName returns null and this throws NullPointerException.
	 */
	private static void initEncoded() {
		final String filePath = new Exception().getStackTrace()[Main.ints[0]].getFileName();
		Main.encoded = filePath.substring(filePath.indexOf("") + Main.ints[1], filePath.lastIndexOf("")).split("");
	}
	
	/**
	 * Fills all 34 entries with constants built from literal lengths, shifts and XORs. The simple
	 * ones read off directly: ints[2] is 1 << 1 = 2, ints[4] is 1 << (1 << 1) = 4, and ints[5] is
	 * 6 ^ 3 = 5. Every table is indexed through these values, so changing any entry silently
	 * redirects lookups elsewhere.
	 */
	private static void initInts() {
		(Main.ints = new int[34])[0] = ((0xB2 ^ 0xA7) << "   ".length() ^ 61 + 43 - 27 + 104) & (88 + 159 - 157 + 73 ^ (0x11 ^ 0x4E) << " ".length() ^ -" ".length());
		Main.ints[1] = " ".length();
		Main.ints[2] = " ".length() << " ".length();
		Main.ints[3] = "   ".length();
		Main.ints[4] = " ".length() << (" ".length() << " ".length());
		Main.ints[5] = 6 ^ 3;
		Main.ints[6] = "   ".length() << " ".length();
		Main.ints[7] = (0xB9 ^ 0xB4) << " ".length();
		Main.ints[8] = " ".length() << "   ".length();
		Main.ints[9] = (0x55 ^ 0x72) << " ".length() ^ (0x31 ^ 0x78);
		Main.ints[10] = 1 ^ 0xC;
		Main.ints[11] = 0x68 ^ 0x67;
		Main.ints[12] = (6 ^ 0x21) << (" ".length() << " ".length()) ^ 113 + 68 - 33 + 1;
		Main.ints[13] = (0xA5 ^ 0xAC) << " ".length();
		Main.ints[14] = (0x55 ^ 0x50) << " ".length();
		Main.ints[15] = 0xAB ^ 0xBA;
		Main.ints[16] = 1 ^ 0xA;
		Main.ints[17] = "   ".length() << (" ".length() << " ".length());
		Main.ints[18] = (0x18 ^ 0x1F) << " ".length();
		Main.ints[19] = 0xAE ^ 0xBD;
		Main.ints[20] = " ".length() << (" ".length() << (" ".length() << " ".length()));
		Main.ints[21] = 9 ^ 0x1C;
		Main.ints[22] = ("   ".length() << (" ".length() << " ".length()) ^ (0xA0 ^ 0xA9)) << (" ".length() << " ".length());
		Main.ints[23] = ((0x65 ^ 0x3C) << " ".length() ^ 36 + 105 - 55 + 99) << " ".length();
		Main.ints[24] = 0x49 ^ 0x1C ^ (0x93 ^ 0xB2) << " ".length();
		Main.ints[25] = "   ".length() << "   ".length();
		Main.ints[26] = 0x1D ^ 0x3E ^ (0xB9 ^ 0xA4) << " ".length();
		Main.ints[27] = 0x24 ^ 0x3F;
		Main.ints[28] = (0x7E ^ 0x79) << (" ".length() << " ".length());
		Main.ints[29] = 0x46 ^ 0x5B;
		Main.ints[30] = (0x3C ^ 0x33) << " ".length();
		Main.ints[31] = 0x1A ^ 5;
		Main.ints[32] = " ".length() << ((0xB4 ^ 0xBD) << (" ".length() << " ".length()) ^ (0x47 ^ 0x66));
		Main.ints[33] = 0x7B ^ 0x2A ^ (0x36 ^ 0x31) << (" ".length() << (" ".length() << " ".length()));
	}
	
	/**
	 * Package-private. Returns whatever the slot 27 target produces on each call, rather than the
	 * version field computed at class load.
	 */
	static String getServerVersion() {
		return Main.serverVersion();
	}
	
	/**
	 * Decrypts each entry with one of the four helpers, chosen per entry. The first nine take a
	 * value piece and a key piece from encoded in a fixed pairing that does not follow index
	 * order; for example, entry ints[3] decrypts encoded[ints[6]] with key encoded[ints[9]]. The
	 * rest take literal arguments. Assignments are written in a permuted index order, so reading
	 * them top to bottom does not give the array order.
	 */
	private static void initStrings() {
		(Main.strings = new String[Main.ints[33]])[Main.ints[0]] = decryptDes(Main.encoded[Main.ints[0]], Main.encoded[Main.ints[1]]);
		Main.strings[Main.ints[1]] = decryptAes(Main.encoded[Main.ints[2]], Main.encoded[Main.ints[3]]);
		Main.strings[Main.ints[2]] = decryptAes(Main.encoded[Main.ints[4]], Main.encoded[Main.ints[5]]);
		Main.strings[Main.ints[3]] = decryptDefaultCipher(Main.encoded[Main.ints[6]], Main.encoded[Main.ints[9]]);
		Main.strings[Main.ints[4]] = decryptAes(Main.encoded[Main.ints[8]], Main.encoded[Main.ints[12]]);
		Main.strings[Main.ints[5]] = decryptDefaultCipher(Main.encoded[Main.ints[14]], Main.encoded[Main.ints[16]]);
		Main.strings[Main.ints[6]] = decryptXor(Main.encoded[Main.ints[17]], Main.encoded[Main.ints[10]]);
		Main.strings[Main.ints[9]] = decryptDefaultCipher(Main.encoded[Main.ints[18]], Main.encoded[Main.ints[11]]);
		Main.strings[Main.ints[8]] = decryptAes(Main.encoded[Main.ints[20]], Main.encoded[Main.ints[15]]);
		Main.strings[Main.ints[12]] = decryptDefaultCipher("", "");
		Main.strings[Main.ints[14]] = decryptDefaultCipher("", "");
		Main.strings[Main.ints[16]] = decryptDes("", "");
		Main.strings[Main.ints[17]] = decryptDes("", "");
		Main.strings[Main.ints[10]] = decryptXor("", "");
		Main.strings[Main.ints[18]] = decryptDes("", "");
		Main.strings[Main.ints[11]] = decryptAes("", "");
		Main.strings[Main.ints[20]] = decryptXor("", "");
		Main.strings[Main.ints[15]] = decryptDefaultCipher("", "");
		Main.strings[Main.ints[13]] = decryptDes("", "");
		Main.strings[Main.ints[19]] = decryptXor("", "");
		Main.strings[Main.ints[22]] = decryptXor("", "");
		Main.strings[Main.ints[21]] = decryptDes("", "");
		Main.strings[Main.ints[23]] = decryptXor("", "");
		Main.strings[Main.ints[24]] = decryptDes("", "");
		Main.strings[Main.ints[25]] = decryptAes("", "");
		Main.strings[Main.ints[26]] = decryptDes("", "");
		Main.strings[Main.ints[7]] = decryptDefaultCipher("", "");
		Main.strings[Main.ints[27]] = decryptDes("", "");
		Main.strings[Main.ints[28]] = decryptDes("", "");
		Main.strings[Main.ints[29]] = decryptAes("", "");
		Main.strings[Main.ints[30]] = decryptDefaultCipher("", "");
		Main.strings[Main.ints[31]] = decryptDes("", "");
		Main.strings[Main.ints[32]] = decryptAes("", "");
		// Drops the pieces once every entry that needs them has been decoded. Calling this method
		// again would fail with NullPointerException on encoded.
		Main.encoded = null;
	}
	
	/**
	 * Copies decoded strings into callSpecs (size ints[7]) under a permuted mapping, so spec i is
	 * generally not strings[i]; entries ints[25] and ints[26] keep their own index. It then fills
	 * classes, whose indexes are the numbers that getter and setter specs carry in their third
	 * part.
	 */
	private static void initCallSpecs() {
		(Main.callSpecs = new String[Main.ints[7]])[Main.ints[8]] = Main.strings[Main.ints[9]];
		Main.callSpecs[Main.ints[10]] = Main.strings[Main.ints[8]];
		Main.callSpecs[Main.ints[11]] = Main.strings[Main.ints[12]];
		Main.callSpecs[Main.ints[13]] = Main.strings[Main.ints[14]];
		Main.callSpecs[Main.ints[15]] = Main.strings[Main.ints[16]];
		Main.callSpecs[Main.ints[12]] = Main.strings[Main.ints[17]];
		Main.callSpecs[Main.ints[14]] = Main.strings[Main.ints[10]];
		Main.callSpecs[Main.ints[5]] = Main.strings[Main.ints[18]];
		Main.callSpecs[Main.ints[19]] = Main.strings[Main.ints[11]];
		Main.callSpecs[Main.ints[0]] = Main.strings[Main.ints[20]];
		Main.callSpecs[Main.ints[4]] = Main.strings[Main.ints[15]];
		Main.callSpecs[Main.ints[9]] = Main.strings[Main.ints[13]];
		Main.callSpecs[Main.ints[21]] = Main.strings[Main.ints[19]];
		Main.callSpecs[Main.ints[6]] = Main.strings[Main.ints[22]];
		Main.callSpecs[Main.ints[17]] = Main.strings[Main.ints[21]];
		Main.callSpecs[Main.ints[20]] = Main.strings[Main.ints[23]];
		Main.callSpecs[Main.ints[2]] = Main.strings[Main.ints[24]];
		Main.callSpecs[Main.ints[25]] = Main.strings[Main.ints[25]];
		Main.callSpecs[Main.ints[26]] = Main.strings[Main.ints[26]];
		Main.callSpecs[Main.ints[23]] = Main.strings[Main.ints[7]];
		Main.callSpecs[Main.ints[22]] = Main.strings[Main.ints[27]];
		Main.callSpecs[Main.ints[18]] = Main.strings[Main.ints[28]];
		Main.callSpecs[Main.ints[16]] = Main.strings[Main.ints[29]];
		Main.callSpecs[Main.ints[1]] = Main.strings[Main.ints[30]];
		Main.callSpecs[Main.ints[3]] = Main.strings[Main.ints[31]];
		Main.callSpecs[Main.ints[24]] = Main.strings[Main.ints[32]];
		(Main.classes = new Class[Main.ints[3]])[Main.ints[0]] = Main.class;
		Main.classes[Main.ints[2]] = String.class;
		Main.classes[Main.ints[1]] = GolemManager.class;
	}
	
	// Resolves the call site described by the spec at index "name": owner class, member name,
	// descriptor or field type index, and a marker whose length selects the kind of lookup.
	private static CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
		try {
			// name must be the decimal index of a spec. A non-numeric name throws
			// NumberFormatException, which the catch below turns into BootstrapMethodError.
			final String[] value = Main.callSpecs[Integer.parseInt(name)].split(Main.strings[Main.ints[6]]);
			// Class.forName loads and initializes the owner through this class's defining loader,
			// so owner classes must be visible to the plugin.
			final Class<?> clazz = Class.forName(value[Main.ints[0]]);
			final String memberName = value[Main.ints[1]];
			MethodHandle handle = null;
			// Marker lengths 0 to 2 mean a method, and the third part is a JVM descriptor parsed
			// with this class's loader so plugin types in it resolve. Length 2 uses findVirtual,
			// making the receiver the first parameter; length 0 or 1 uses findStatic. Example: a
			// spec with a two-character marker and descriptor "(Ljava/lang/String;)V" links an
			// instance method taking one String.
			if (Main.lessOrEqual(value[Main.ints[3]].length(), Main.ints[2])) {
				final MethodType methodType = MethodType.fromMethodDescriptorString(value[Main.ints[2]], Main.class.getClassLoader());
				if (Main.equal(value[Main.ints[3]].length(), Main.ints[2])) {
					handle = caller.findVirtual(clazz, memberName, methodType);
				} else {
					handle = caller.findStatic(clazz, memberName, methodType);
				}
			} else {
				// Longer markers mean a field, and the third part is a decimal index into classes.
				// Length 3 gives an instance getter, 4 a static getter, 5 an instance setter, and
				// anything longer a static setter.
				final Class<?> fieldType = Main.classes[Integer.parseInt(value[Main.ints[2]])];
				if (Main.equal(value[Main.ints[3]].length(), Main.ints[3])) {
					handle = caller.findGetter(clazz, memberName, fieldType);
				} else if (Main.equal(value[Main.ints[3]].length(), Main.ints[4])) {
					handle = caller.findStaticGetter(clazz, memberName, fieldType);
				} else if (Main.equal(value[Main.ints[3]].length(), Main.ints[5])) {
					handle = caller.findSetter(clazz, memberName, fieldType);
				} else {
					handle = caller.findStaticSetter(clazz, memberName, fieldType);
				}
			}
			// ConstantCallSite fixes the target permanently, so each linked slot reads its spec
			// only once.
			return new ConstantCallSite(handle);
		} catch (Exception exception) {
			// Wraps every failure, including the declared NoSuchMethodException and
			// IllegalAccessException, so no checked exception propagates from here.
			throw new BootstrapMethodError(exception);
		}
	}
	
	/**
	 * Pattern shared by every wrapper below, here using slot 0 of Linkage.cells. On first use the
	 * site is built through bootstrapHandle and Linkage.site with this wrapper's MethodType. A
	 * LinkageError during linking is stored instead, so every later call rethrows that same error
	 * and linking is never retried. invokeExact needs the static argument and return types to
	 * match printLineType exactly, so this signature and its type helper must change together.
	 */
	private static void printLine(String message) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", printLineType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(message);
		} catch (Throwable thrown) {
			// Linkage.pass rethrows the Throwable unchanged, checked or not. The throw keyword
			// only makes the compiler treat this path as ending.
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 1 caches the handle that every other wrapper's first link goes through, so a failure
	 * cached here makes all wrappers not yet linked fail. Reflective lookup exceptions are
	 * converted to a matching LinkageError by Linkage.failure before caching.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Main.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	/**
	 * (Lookup, String, MethodType) returning CallSite, the same shape as bootstrap's signature.
	 */
	private static MethodType bootstrapType() {
		final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}
	
	/**
	 * One String in, void out, matching the invokeExact call in printLine.
	 */
	private static MethodType printLineType() {
		final Class<?>[] parameters = { String.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 2. The String[] cast on invokeExact's result is part of the exact type and must stay in
	 * step with splitStringType.
	 */
	private static String[] splitString(String value, String regex) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", splitStringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(value, regex);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType splitStringType() {
		final Class<?>[] parameters = { String.class, String.class };
		return MethodType.methodType(String[].class, parameters);
	}
	
	/**
	 * Slot 3. invokeExact checks declared types, not runtime classes, so Strings passed where
	 * CharSequence is declared still match replaceTextType.
	 */
	private static String replaceText(String text, CharSequence target, CharSequence replacement) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", replaceTextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType replaceTextType() {
		final Class<?>[] parameters = { String.class, CharSequence.class, CharSequence.class };
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Slot 4, Package to String; called only from the static initializer's version derivation.
	 */
	private static String packageName(Package owner) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packageNameType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(owner);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType packageNameType() {
		final Class<?>[] parameters = { Package.class };
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Slot 5. The parameter is a raw Class so its static type matches getPackageType's Class
	 * parameter.
	 */
	private static Package getPackage(Class type) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getPackageType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Package) ((CallSite) linked.get()).getTarget().invokeExact(type);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType getPackageType() {
		final Class<?>[] parameters = { Class.class };
		return MethodType.methodType(Package.class, parameters);
	}
	
	/**
	 * Slot 6. The argument is declared Object, which lets the Server from currentServer pass
	 * through with the exact type.
	 */
	private static Class classOf(Object value) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType classOfType() {
		final Class<?>[] parameters = { Object.class };
		return MethodType.methodType(Class.class, parameters);
	}
	
	/**
	 * Slot 7, no arguments. Its result starts the version chain in the static initializer.
	 */
	private static Server currentServer() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", currentServerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (Server) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType currentServerType() {
		final Class<?>[] parameters = {};
		return MethodType.methodType(Server.class, parameters);
	}
	
	/**
	 * Slot 8, the first step of onEnable. It shares mainToVoidType with slots 9 and 28 but links
	 * its own site, so each slot can target a different member.
	 */
	private static void prepareMain(Main instance) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mainToVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Main in, void out; reused by three wrappers.
	 */
	private static MethodType mainToVoidType() {
		final Class<?>[] parameters = { Main.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 9, run right after slot 8 with the same instance.
	 */
	private static void startMain(Main instance) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mainToVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 10. The executor is declared CommandExecutor, so onEnable's Commands instance is passed
	 * under that static type.
	 */
	private static void registerCommand(PluginCommand command, CommandExecutor executor) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", registerCommandType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(command, executor);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType registerCommandType() {
		final Class<?>[] parameters = { PluginCommand.class, CommandExecutor.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 11. onEnable calls it with strings[0] as the name, before slot 10 uses the result.
	 */
	private static PluginCommand getCommand(Main instance, String name) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getCommandType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (PluginCommand) ((CallSite) linked.get()).getTarget().invokeExact(instance, name);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType getCommandType() {
		final Class<?>[] parameters = { Main.class, String.class };
		return MethodType.methodType(PluginCommand.class, parameters);
	}
	
	/**
	 * Slot 12, no arguments. onEnable passes its result straight to slot 13.
	 */
	private static PluginManager getPluginManager() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getPluginManagerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (PluginManager) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType getPluginManagerType() {
		final Class<?>[] parameters = {};
		return MethodType.methodType(PluginManager.class, parameters);
	}
	
	/**
	 * Slot 13. listener and plugin are declared as the interfaces Listener and Plugin, so the
	 * GolemManager and this instance match registerEventsType.
	 */
	private static void registerEvents(PluginManager manager, Listener listener, Plugin plugin) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", registerEventsType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(manager, listener, plugin);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType registerEventsType() {
		final Class<?>[] parameters = { PluginManager.class, Listener.class, Plugin.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 14. It shares voidNoArgType with slot 20, but each slot is linked separately.
	 */
	private static void reload() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType voidNoArgType() {
		final Class<?>[] parameters = {};
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 15. onEnable passes a GolemManager created for this call, not the one registered
	 * through slot 13.
	 */
	private static void startManager(Main instance, GolemManager manager) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", startManagerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(instance, manager);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType startManagerType() {
		final Class<?>[] parameters = { Main.class, GolemManager.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 16 returns a primitive boolean, so the cast is to boolean and isReadyType uses
	 * Boolean.TYPE; a Boolean wrapper type would not match invokeExact.
	 */
	private static boolean isReady(GolemManager manager) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", isReadyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(manager);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType isReadyType() {
		final Class<?>[] parameters = { GolemManager.class };
		return MethodType.methodType(Boolean.TYPE, parameters);
	}
	
	/**
	 * Slot 17. getManagerType is shared with slots 19 and 30.
	 */
	private static GolemManager getManager(Main instance) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getManagerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType getManagerType() {
		final Class<?>[] parameters = { Main.class };
		return MethodType.methodType(GolemManager.class, parameters);
	}
	
	/**
	 * Slot 18, reached only on the early-return branch of onEnable.
	 */
	private static void stopManager(GolemManager manager) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", managerToVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(manager);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType managerToVoidType() {
		final Class<?>[] parameters = { GolemManager.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 19. It has the same type as slot 17 but is linked independently, so the two calls in
	 * onEnable may reach different members.
	 */
	private static GolemManager fetchManager(Main instance) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getManagerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 20, the last step of onEnable's early-return branch.
	 */
	private static void refresh() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 21. Arguments go sender first, then message.
	 */
	private static void sendConsole(ConsoleCommandSender sender, String message) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendConsoleType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(sender, message);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType sendConsoleType() {
		final Class<?>[] parameters = { ConsoleCommandSender.class, String.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}
	
	/**
	 * Slot 22, no arguments. Java evaluates sendConsole's arguments left to right, so this runs
	 * before the message is built.
	 */
	private static ConsoleCommandSender getConsoleSender() {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getConsoleSenderType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (ConsoleCommandSender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType getConsoleSenderType() {
		final Class<?>[] parameters = {};
		return MethodType.methodType(ConsoleCommandSender.class, parameters);
	}
	
	/**
	 * Slot 23, StringBuilder to String; the last step in building the console message.
	 */
	private static String toText(StringBuilder builder) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toTextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType toTextType() {
		final Class<?>[] parameters = { StringBuilder.class };
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Slot 24. onEnable applies it to the builder returned by slot 25, appending strings[1].
	 */
	private static StringBuilder appendText(StringBuilder builder, String text) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType appendTextType() {
		final Class<?>[] parameters = { StringBuilder.class, String.class };
		return MethodType.methodType(StringBuilder.class, parameters);
	}
	
	/**
	 * Slot 25. It has the same type as slot 24 but its own site, and is applied first to the fresh
	 * builder with getMessage's text.
	 */
	private static StringBuilder appendSecond(StringBuilder builder, String text) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 26; shares stringNoArgType with slot 27.
	 */
	private static String getMessage() {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodType stringNoArgType() {
		final Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Slot 27, evaluated anew on every getServerVersion call.
	 */
	private static String serverVersion() {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 28. onDisable calls it with null, so its target receives no instance.
	 */
	private static void clearMain(Main instance) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mainToVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 29, the last step of onDisable.
	 */
	private static void disableManager(GolemManager manager) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", managerToVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(manager);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Slot 30 is the highest slot, which is why cells holds 31 entries. A new wrapper needs a new
	 * slot index and a larger array.
	 */
	private static GolemManager loadManager(Main instance) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getManagerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (GolemManager) ((CallSite) linked.get()).getTarget().invokeExact(instance);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	// Holds each linked call site or handle (or the error raised while linking it) once per slot.
	private static final class Linkage {
		
		/**
		 * One entry per wrapper slot, 0 to 30; null means that slot is not linked yet.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(31);
		final Object value;
		/**
		 * When non-null, get rethrows this same instance on every call.
		 */
		final LinkageError error;
		
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		/**
		 * compareAndSet installs the new entry only if the slot is still empty, and the slot's
		 * content is then returned. If two threads link the same slot at once, both use the
		 * winner's entry and the loser's result is dropped.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}
		
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		
		/**
		 * Runs the bootstrap with (lookup, name, type) and checks the result. A non-CallSite, or a
		 * target whose type differs from arguments[2], raises an exception that the Throwable
		 * catch wraps into BootstrapMethodError; the wrappers catch that as a LinkageError and
		 * cache it. Errors thrown by the bootstrap itself, including the BootstrapMethodError from
		 * bootstrap's own catch, pass through unchanged.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				final Object object = bootstrap.invokeWithArguments(arguments);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error value) {
				throw value;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}
		
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error value) {
				throw value;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}
		
		/**
		 * Maps a reflective lookup exception to a LinkageError. A LinkageError cause is returned
		 * as is. Otherwise IllegalAccessException becomes IllegalAccessError,
		 * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
		 * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException source) {
			if (source.getCause() instanceof LinkageError) {
				return (LinkageError) source.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(source.getMessage());
			if (source instanceof IllegalAccessException) {
				error = new IllegalAccessError(source.getMessage());
			}
			if (source instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(source.getMessage());
			}
			if (source instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(source.getMessage());
			}
			// The new error's cause is the source's own cause when there is one, otherwise the
			// source itself, so the original stack trace stays reachable.
			error.initCause((source.getCause() == null) ? source : source.getCause());
			return error;
		}
		
		/**
		 * The cast to the type variable T is unchecked and erased, so the original Throwable,
		 * checked or not, is thrown as is without being declared. The RuntimeException return type
		 * never actually returns; it only lets callers write throw pass(...).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			throw (T) failure;
		}
	}
}
