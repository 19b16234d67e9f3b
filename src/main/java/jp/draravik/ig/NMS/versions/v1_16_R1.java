/*
 * Plays an entity status animation on a v1_16_R1 server by passing a Bukkit entity's server
 * handle, its world and a status byte to server members that are looked up only on first use. The
 * static initializer builds integer constants, reads encoded parts from the class's recorded
 * source file name, decodes them into member specifications, and fills methodSpecs and
 * classConstants, each step reading arrays the previous one made. Each private wrapper links its
 * call site once through bootstrap, stores the site or the error in a shared Linkage cell, and
 * invokes the target with an exact type.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.draravik.ig.NMS.EntityVersion;

import net.minecraft.server.v1_16_R1.EntityInsentient;
import net.minecraft.server.v1_16_R1.World;

import org.bukkit.craftbukkit.v1_16_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;

/**
 * Entity animation support for v1_16_R1; server members are resolved at runtime
 * through call sites created by {@link #bootstrap}.
 */
public class v1_16_R1 implements EntityVersion {

	/**
	 * Index table read in place of literal numbers everywhere, so it must be filled before any
	 * other static step runs.
	 */
	private static int[] intConstants;

	/**
	 * Raw pieces taken from the file name, cleared once decodeStrings has used them.
	 */
	private static String[] encodedParts;
	/**
	 * Slot 0 holds the separator bootstrap splits specs on, and the other slots become
	 * methodSpecs.
	 */
	private static String[] decodedStrings;

	static {
		// Order matters: each later step reads what the earlier one built, so reordering them
		// fails class initialization with a NullPointerException.
		initIntConstants();
		loadStringParts();
		decodeStrings();
		initMethodSpecs();
	}

	/**
	 * Builds four strings, two by XOR and two by Blowfish, each pairing one encoded part with a
	 * key part; a failed Blowfish step leaves its slot null, and the matching spec then fails in
	 * bootstrap.
	 */
	private static void decodeStrings() {
		decodedStrings = new String[intConstants[4]];
		decodedStrings[intConstants[0]] = xorDecode(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
		decodedStrings[intConstants[1]] = decryptBlowfish(encodedParts[intConstants[3]], encodedParts[intConstants[2]]);
		decodedStrings[intConstants[3]] = decryptBlowfish(encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
		decodedStrings[intConstants[2]] = xorDecode(encodedParts[intConstants[6]], encodedParts[intConstants[7]]);
		encodedParts = null;
	}

	/**
	 * The encoded parts are taken from the source file name recorded in the class.
	 */
	private static void loadStringParts() {
		// Index 0 of the trace is this method's own frame, so the name is the source file recorded
		// for this class; without that attribute the name is null and initialization fails.
		String source = new Exception().getStackTrace()[intConstants[0]].getFileName();
		// Keeps the text after the first "ä" and before the last "ü", then splits it at each "ö";
		// a name missing either marker throws out of the initializer.
		encodedParts = source.substring(source.indexOf("ä") + intConstants[1], source.lastIndexOf("ü")).split("ö");
	}

	private static boolean isLessThan(int a, int b) {
		return a < b;
	}

	/**
	 * Resulting values: 0, 1, 3, 2, 4, 5, 6, 7.
	 */
	private static void initIntConstants() {
		intConstants = new int[8];
		intConstants[0] = 0 & "   ".length() << (0x11 ^ 0xa ^ (0x49 ^ 0x46) << " ".length()) & ("   ".length() << ((0x1b ^ 6) << (" ".length() << " ".length()) ^ (0x7f ^ 0xe)) ^ -" ".length());
		intConstants[1] = " ".length();
		intConstants[2] = "   ".length();
		intConstants[3] = " ".length() << " ".length();
		intConstants[4] = " ".length() << (" ".length() << " ".length());
		intConstants[5] = (0xa2 ^ 0xa5) ^ " ".length() << " ".length();
		intConstants[6] = "   ".length() << " ".length();
		intConstants[7] = ( 0x82 ^ 0x9b ) << (" ".length() << " ".length()) ^ (0x39 ^ 0x5a);
	}

	/**
	 * Reached through Linkage.site, which passes the lookup, the decimal spec index as id, and the
	 * wanted call type; the type is not used here but is checked by Linkage.site afterwards.
	 */
	private static CallSite bootstrap(MethodHandles.Lookup lookup, String id, MethodType type) throws NoSuchMethodException, IllegalAccessException {
		try {
			// 0:Class 1:Member name 2:Descriptor or field type index 3:Kind (selected by its length)
			final String[] parts = methodSpecs[Integer.parseInt(id)].split(decodedStrings[intConstants[0]]);

			// Class.forName without a loader uses this class's loader, so server classes must be
			// visible to it.
			final Class<?> owner = Class.forName(parts[intConstants[0]]);
			final String memberName = parts[intConstants[1]];
			final MethodHandle handle;
			// By the code, the third part's length picks the kind and the fourth part holds a
			// method descriptor or a classConstants index; with the constants listed above,
			// lengths 0 to 2 mean methods (2 virtual, shorter static), and 3, 4 and 5 mean getter,
			// static getter and setter, with longer ones a static setter.
			final int kind = parts[intConstants[2]].length();
			if (isAtMost(kind, intConstants[3])) {
				final MethodType methodType = MethodType.fromMethodDescriptorString(parts[intConstants[3]], v1_16_R1.class.getClassLoader());
				if (isEqual(kind, intConstants[3])) {
					handle = lookup.findVirtual(owner, memberName, methodType);
				} else {
					handle = lookup.findStatic(owner, memberName, methodType);
				}
			} else {
				// classConstants has one entry, so any other index throws and is wrapped below.
				final Class<?> fieldType = classConstants[Integer.parseInt(parts[intConstants[3]])];
				if (isEqual(kind, intConstants[2])) {
					handle = lookup.findGetter(owner, memberName, fieldType);
				} else if (isEqual(kind, intConstants[4])) {
					handle = lookup.findStaticGetter(owner, memberName, fieldType);
				} else if (isEqual(kind, intConstants[5])) {
					handle = lookup.findSetter(owner, memberName, fieldType);
				} else {
					handle = lookup.findStaticSetter(owner, memberName, fieldType);
				}
			}
			// The target is fixed once linked and never relinked.
			return new ConstantCallSite(handle);
		} catch (Exception e) {
			// Throws rather than returning null, keeping the failure as the cause.
			throw new BootstrapMethodError(e);
		}
	}

	private static boolean isAtMost(int a, int b) {
		return a <= b;
	}

	private static boolean isEqual(int a, int b) {
		return a == b;
	}

	/**
	 * Base64-decodes the input and XORs it with the repeating key.
	 */
	private static String xorDecode(String encrypted, String key) {
		// The decoded bytes are read as UTF-8 text first, so the key works on chars, not raw
		// bytes.
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decrypted = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[0];
		for (int b : encrypted.toCharArray()) {
			// Key chars repeat: with a three-char key, positions 0, 3 and 6 all use the first one;
			// an empty key throws ArithmeticException.
			decrypted.append((char) (b ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(decrypted);
	}

	@Override
	public void playAnimation(Entity e, int animationType) {
		// Throws ClassCastException if the entity is not a CraftEntity or its handle is not an
		// EntityInsentient.
		final net.minecraft.server.v1_16_R1.Entity nmsEntity = getEntityHandle((CraftEntity) e);
        final EntityInsentient insentient = (EntityInsentient) nmsEntity;
        final World world = getWorld(insentient);
		// The narrowing cast keeps the low eight bits, so 300 becomes 44.
		broadcastEntityEffect(world, insentient, (byte) animationType);
	}

	/**
	 * Field types for getter and setter specs, addressed by the index in a spec's fourth part.
	 */
	private static Class[] classConstants;
	private static String[] methodSpecs;

	private static void initMethodSpecs() {
		// The slot index is the id the wrappers pass: 0 for the entity handle, 1 for the world, 2
		// for the effect broadcast.
		methodSpecs = new String[intConstants[2]];
		methodSpecs[intConstants[1]] = decodedStrings[intConstants[1]];
		methodSpecs[intConstants[3]] = decodedStrings[intConstants[3]];
		methodSpecs[intConstants[0]] = decodedStrings[intConstants[2]];

		classConstants = new Class[intConstants[1]];
		classConstants[intConstants[0]] = World.class;
	}

	/**
	 * Decrypts Base64 input with Blowfish, keyed by the MD5 digest of the pass phrase.
	 */
	private static String decryptBlowfish(String encoded, String passPhrase) {
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			// MD5 yields a 16-byte key, a length Blowfish accepts.
			final SecretKeySpec key = new SecretKeySpec(md5.digest(passPhrase.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			// A bare algorithm name leaves mode and padding to the provider's defaults, which the
			// encoded data must match.
			final Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			// A null here surfaces later when bootstrap splits the spec.
			return null;
		}
	}

	private static net.minecraft.server.v1_16_R1.Entity getEntityHandle(CraftEntity entity) {
		// Cell 0 keeps the first linkage result, site or error, and later calls reuse it,
		// rethrowing a stored error each time.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", entityHandleType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call type, including the result cast, to match the target
			// exactly; Linkage.site has already checked that.
			return (net.minecraft.server.v1_16_R1.Entity) ((CallSite) linked.get()).getTarget().invokeExact(entity);
		} catch (Throwable thrown) {
			// Rethrows anything from the target unchanged, checked exceptions included.
			throw Linkage.pass(thrown);
		}
	}
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// bootstrap is private, so the lookup must be created inside this class.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(v1_16_R1.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures become LinkageErrors so they can be stored like other
				// errors.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		// Throws the stored error if the lookup failed.
		return (MethodHandle) linked.get();
	}
	private static MethodType bootstrapType() {
				return ( MethodType.methodType( CallSite.class , new Class< ? > [] { MethodHandles.Lookup.class ,
			String.class ,
			MethodType.class }
				) );
		}
	private static MethodType entityHandleType() {
				return ( MethodType.methodType( net.minecraft.server.v1_16_R1.Entity.class , new Class< ? > [] { CraftEntity.class }
				) );
		}

	private static void broadcastEntityEffect(World world, net.minecraft.server.v1_16_R1.Entity entity, byte status) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", broadcastEntityEffectType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(world, entity, status);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static MethodType broadcastEntityEffectType() {
				return ( MethodType.methodType( void.class , new Class< ? > [] { World.class ,
			net.minecraft.server.v1_16_R1.Entity.class ,
			byte.class }
				) );
		}

	private static World getWorld(EntityInsentient entity) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				// Spec id "1" but cell 3; cell numbers and spec ids are independent.
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", worldType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (World) ((CallSite) linked.get()).getTarget().invokeExact(entity);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static MethodType worldType() {
				return ( MethodType.methodType( World.class , new Class< ? > [] { EntityInsentient.class }
				) );
		}
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells;
		private Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first writer wins; a racing thread's value is dropped and both return the
			// stored one.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		static {
			cells = new AtomicReferenceArray<Linkage>(4);
		}
		final Object value;
		final LinkageError error;
		Object get() {
			// The same error object is thrown on every call.
			if (error != null) throw error;
			return value;
		}
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				// The args are lookup, id and type, so args[2] is the call type compared below.
				if (!(result instanceof CallSite)) throw new ClassCastException();
				// A null result fails the instanceof check. A target of any other type
				// is rejected, so invokeExact below never meets a mismatched handle.
				if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// Requires a bootstrap taking a Lookup first and at least two parameters; identity
				// on args[2] casts the result to that class.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		static LinkageError failure(ReflectiveOperationException e) {
			// A LinkageError cause is returned as is; otherwise the exception type picks the
			// matching error, defaulting to IncompatibleClassChangeError, with the original cause
			// kept.
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
    }

}
