/*
 * Writes records through QuavazaStorageWriter and reads them back through RemoteQuavazaStorage,
 * both wired by the web app's Spring storage configuration. record() writes the given bytes to a
 * temporary file and builds a READY record with one source NLM part and one PDF content part that
 * refers to that file by path. Reads ask for the part ids in NLM_PARTS, and content is fetched by
 * the PDF prefix, which returns one stream per file below it. Each test uses a record id of its
 * own, so records saved by one test do not change what another checks.
 */
package eu.quavaza.service.storage.ca;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ContentPart;
import eu.quavaza.service.storage.ContentPart.ContentPartType;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.ItemRecord.RecordStatus;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.RemoteQuavazaStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The writer and the read side as the web app's root-storage.xml joins them, over the stand-ins
 * holding the sample data set. Each test uses records of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("file:../002_ui/src/web/WEB-INF/spring/root-storage.xml")
public class CatalogArchiveStorageTest {

	/** The part ids the web app's repository asks for. */
	private static final String[] NLM_PARTS = { "src/quavaza/metadata/nlm", "enhanced/metadata/nlm" };

	/**
	 * Content part prefix; files are stored as PDF plus "/" plus a file name, and reading by the
	 * prefix covers every file under it.
	 */
	private static final String PDF = "content/raw_content/pdf";

	@Autowired
	private QuavazaStorageWriter writer;

	@Autowired
	private RemoteQuavazaStorage storage;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static byte[] read(InputStream in) throws IOException {
		// Reads the whole stream into a byte array so content can be compared with
		// assertArrayEquals.
		return CatalogArchiveStorageHelper.readDataFromStream(1024, in);
	}

	/** A record with a source NLM part and the file PDF/paper.pdf holding the given bytes. */
	private ItemRecord record(String id, byte[] pdf) throws IOException {
		// TemporaryFolder removes the file after each test.
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(pdf);
		// Closed here so all bytes are on disk before the record naming this path is saved.
		out.close();
		ItemRecord record = new ItemRecord(id, 0, RecordStatus.READY);
		record.setMetadataParts(asList(new MetadataPart(id, NLM_PARTS[0], "<article/>", null)));
		// The size is given as the byte count and the last argument is the file's path, not its
		// content.
		record.setContentParts(asList(new ContentPart(id, PDF + "/paper.pdf", ContentPartType.CONTENT, pdf.length,
				"application/pdf", file.getPath())));
		return record;
	}

	@Test
	public void savedRecordIsReadBack() throws Exception {
		byte[] pdf = "%PDF-1.4 test".getBytes("UTF-8");
		writer.saveRecord(record("urn:quavaza:doc:101", pdf));

		// Only the source NLM part exists, so it is reported as the current NLM.
		ItemRecord fetched = storage.fetchRecord("urn:quavaza:doc:101", NLM_PARTS);
		assertEquals("<article/>", fetched.getCurrentNLM());
		ContentPartInfo info = fetched.getContentInfo().get(0);
		// Content info is grouped by the prefix, not by the full part id; the file name and size
		// arrays hold one entry per file, here one.
		assertEquals(PDF, info.getPartId());
		assertArrayEquals(new String[] { "paper.pdf" }, info.getTargetFileName());
		assertArrayEquals(new long[] { pdf.length }, info.getSize());
		// One stream is returned per file under the prefix; index 0 is paper.pdf.
		assertArrayEquals(pdf, read(storage.contentPartAsStream("urn:quavaza:doc:101", PDF)[0]));
	}

	@Test
	public void partsToDropAreRemoved() throws Exception {
		writer.saveRecord(record("urn:quavaza:doc:102", new byte[] { 1 }));
		// An empty record saved with the ids of parts to drop removes both the NLM part and the
		// PDF file, so the fetch finds no current NLM and no content.
		writer.saveRecord(new ItemRecord("urn:quavaza:doc:102", 0, RecordStatus.READY), NLM_PARTS[0], PDF + "/paper.pdf");

		ItemRecord fetched = storage.fetchRecord("urn:quavaza:doc:102", NLM_PARTS);
		assertNull(fetched.getCurrentNLM());
		assertTrue(fetched.getContentInfo().isEmpty());
	}

	@Test
	public void partsSavedOneByOneAndEnhancedNlmIsCurrent() throws Exception {
		String id = "urn:quavaza:doc:103";
		// The record must exist before parts are saved into it; saving content to a record never
		// saved is refused, as the last test shows.
		writer.saveRecord(new ItemRecord(id, 0, RecordStatus.READY));
		writer.saveMetaPart(id, NLM_PARTS[0], "<article>source</article>");
		// With both source and enhanced NLM present, the enhanced one is reported as current.
		writer.saveMetaPart(id, NLM_PARTS[1], "<article>enhanced</article>");
		// Text content is stored as its UTF-8 bytes, as the later comparison with
		// "text".getBytes("UTF-8") shows.
		writer.saveContentPart(id, "content/raw_content/txt/a.txt", "text", "text/plain");
		writer.saveContentPart(id, "content/raw_content/txt/b.bin", new byte[] { 1, 2 }, "application/octet-stream");

		assertEquals("<article>enhanced</article>", storage.fetchRecord(id, NLM_PARTS).getCurrentNLM());
		// Both files share the txt prefix; the test expects a.txt first and b.bin second.
		InputStream[] files = storage.contentPartAsStream(id, "content/raw_content/txt");
		assertArrayEquals("text".getBytes("UTF-8"), read(files[0]));
		assertArrayEquals(new byte[] { 1, 2 }, read(files[1]));
	}

	@Test
	public void removedRecordIsNotFound() throws Exception {
		writer.saveRecord(record("urn:quavaza:doc:104", new byte[] { 1 }));
		writer.removeRecord("urn:quavaza:doc:104");

		// A removed record gives null from fetchRecord rather than an exception.
		assertNull(storage.fetchRecord("urn:quavaza:doc:104", NLM_PARTS));
	}

	@Test
	public void contentOfUnknownRecordIsRefused() {
		// Record 105 was never saved, so saving a content part for it throws
		// QuavazaServiceException.
		assertThrows(QuavazaServiceException.class,
				() -> writer.saveContentPart("urn:quavaza:doc:105", PDF + "/x.pdf", new byte[] { 1 }, "application/pdf"));
	}

}
