/*
 * Parses mailmap text, where each line holds one or more "Name <email>" pairs, into lookup tables,
 * and rewrites a person's name and email from them. parseStream strips "#" comments and splits
 * each line with parseLine. The first pair on a line becomes the replacement, filed under every
 * following pair, keyed by email alone or by lower-cased name plus email. Lookup tries name plus
 * email first, then email alone, and finally the optional parent mailmap, so entries here win over
 * the parent's.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Mailmap implements PersonMapper {

	/**
	 * Maps a lower-cased email to its replacement; used when no name-specific entry matches.
	 */
	private final Map entriesByEmail;
	/**
	 * Keyed by NameEmailKey of lower-cased name and lower-cased email.
	 */
	private final Map entriesByNameEmail;
	/**
	 * Emails that appear with a name in some mapping; lets resolve skip the name lookup, and
	 * lowering the name, when no such entry can exist.
	 */
	private final Set namedEmails;
	@Nullable private final Mailmap parent;

	/**
	 * Loads a mailmap from a stream.
	 * @param stream Stream to read.
	 * @param parent optional parent mailmap
	 * @return the parsed mailmap
	 * @throws GitException When there is a read error.
	 */
	public static Mailmap parse(@NotNull InputStream stream, @Nullable Mailmap parent) throws GitException {
		try {
			return parseStream(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)), parent);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}


	/**
	 * Loads a mailmap from a file.
	 * @param path Path of the file to load.
	 * @param parent optional parent mailmap
	 * @return the parsed mailmap
	 * @throws GitException When there is a read error.
	 */
	public static Mailmap load(@NotNull Path path, @Nullable Mailmap parent) throws GitException {
		try (BufferedReader br = Files.newBufferedReader(path);) {
			return parseStream(br, parent);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}

	private Mailmap(@NotNull Map entriesByEmail,
					@NotNull Map entriesByNameEmail,
					@NotNull Set namedEmails,
					@Nullable Mailmap parent) {
		this.entriesByEmail = entriesByEmail;
		this.entriesByNameEmail = entriesByNameEmail;
		this.namedEmails = namedEmails;
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	public PersonInfo map(@NotNull PersonInfo person) {
		// lookup yields null only when neither this map nor any parent matches, and the person is
		// then returned unchanged.
		PersonInfo mapped = lookup(person);
		return mapped != null ? mapped : person;
	}

	@Nullable
	PersonInfo lookup(@NotNull PersonInfo person) {
		String email = person.getEmail();
		// Without an email no key can match, so the person passes through as is.
		if (email == null) {
			return person;
		}
		// The lower-cased name is computed lazily in resolve, only when a name-keyed entry is
		// possible.
		return resolve(person, person.getName(), null, email, email.toLowerCase());
	}

	@Nullable
	private PersonInfo resolve(@NotNull PersonInfo person, @Nullable String personNameOriginal, @Nullable String personNameLowerCase,
							   @NotNull String personEmailOriginal, @NotNull String personEmailLowerCase) {

		MailmapEntry result = null;
		if (personNameOriginal != null && namedEmails.contains(personEmailLowerCase)) {
			// Lowered once here; the value is handed on to the parent so it is not redone.
			if (personNameLowerCase == null) {
				personNameLowerCase = personNameOriginal.toLowerCase();
			}
			result = (MailmapEntry) this.entriesByNameEmail.get(new NameEmailKey(personNameLowerCase, personEmailLowerCase));
		}

		if (result == null) {
			result = (MailmapEntry) this.entriesByEmail.get(personEmailLowerCase);
		}

		if (result != null) {
			// An entry without a proper name keeps the person's own name and replaces only the
			// email.
			String name = result.name != null ? result.name : personNameOriginal;
			if (!Objects.equals(name, personNameOriginal) ||
					!Objects.equals(result.email, personEmailOriginal)) {
				return new PersonInfo(name, result.email, person.getWhen(), person.getTimeZoneOffset());
			}
			return person;
		}

		// No match here, so the parent is asked with the already lowered keys.
		return this.parent != null ?
				this.parent.resolve(person, personNameOriginal, personNameLowerCase, personEmailOriginal, personEmailLowerCase) :
				null;
	}


	private static Mailmap parseStream(@NotNull BufferedReader br,
											   @Nullable Mailmap parent) throws IOException {

		Map entriesByEmail = new HashMap();
		Map entriesByNameEmail = new HashMap();
		Set namedEmails = new HashSet();

		for (String mapping = br.readLine(); mapping != null; mapping = br.readLine()) {
			// Everything from the first "#" on is dropped, even inside angle brackets.
			int commentStart = mapping.indexOf("#");
			if (commentStart >= 0) {
				mapping = mapping.substring(0, commentStart);
			}

			List entries = parseLine(mapping);
			// Lines that fail to parse give null and blank lines give an empty list; both are
			// skipped.
			if (entries != null && !entries.isEmpty()) {
				NameEmailKey first = (NameEmailKey) entries.get(0);
				// NameEmailKey holds the email in first and the name in second, as built in
				// parseLine.
				String properName = (String) first.second;
				String properEmail = (String) first.first;
				MailmapEntry properResult = new MailmapEntry(properName, properEmail);
				// The proper email also maps to itself, so mentioning it alone picks up the proper
				// name.
				putIfBetter(Encoder.nullIfEmpty(properResult.email.toLowerCase()), properResult, entriesByEmail);

				for (int i = 1; i < entries.size(); ++i) {
					NameEmailKey nameEmailPair = (NameEmailKey) entries.get(i);
					String name = Encoder.nullIfEmpty((String) nameEmailPair.second);
					String email = Encoder.nullIfEmpty(((String) nameEmailPair.first).toLowerCase());
					// A pair without a name matches by email alone; a named pair matches only that
					// name and email together, and its email is noted in namedEmails.
					if (name == null) {
						putIfBetter(email, properResult, entriesByEmail);
					} else {
						putIfBetter(new NameEmailKey(name.toLowerCase(), email), properResult, entriesByNameEmail);
						namedEmails.add(email);
					}
				}
			}
		}

		return new Mailmap(entriesByEmail, entriesByNameEmail, namedEmails, parent);
	}

	/**
	 * Replaces an existing entry unless that would swap a named replacement for a nameless one;
	 * otherwise later lines win. Example: "<a@x>" after "Ann <a@x>" keeps Ann.
	 */
	private static void putIfBetter(Object key, MailmapEntry result, Map entries) {
		MailmapEntry dupe = (MailmapEntry) entries.get(key);
		if (dupe != null && dupe.name != null && result.name == null) {
			return;
		}
		entries.put(key, result);
	}

	@Nullable
	private static List parseLine(@NotNull String line) {
		line = line.trim();
		List items = new ArrayList();

		int end;
		// Each round reads the optional text before the next "<" as name and the text up to the
		// following ">" as email, then continues after ">".
		for (int i = 0; i < line.length(); i = end + 1) {
			int begin = line.indexOf("<", i);
			// Text left without a complete "<...>" pair, or an empty email or one containing a
			// space, rejects the whole line.
			if (begin < 0) {
				return null;
			}

			end = line.indexOf(">", begin);
			if (end < 0) {
				return null;
			}

			String name = begin > i ? Encoder.unescape(line.substring(i, begin)) : null;
			String email = line.substring(begin + 1, end);
			if (email.length() == 0 || email.contains(" ")) {
				return null;
			}

			items.add(new NameEmailKey(email, name));
		}

		return items;
	}
}
