package unnamed;

/** A class that can read a tree that encoded to look like business packet data */
public final class DataDecoder {
	// Our settings event is the source of obsecurity info
	private TemplateSet source;
	// A map of node ids to data blocks is kept at all times
	private NodeTable table;
	/**
	 * Create a new instance of a tree reader and parse tree data from the specified stream. Except in the case of
	 * serious failures no exception will be thrown. If the obsecurity is enabled then an obsecurity reader is used,
	 * otherwise the source data will be read directly.
	 * 
	 * @param source The settings to give to the data blocks as they are created. These settings have the current
	 * data setup.
	 * @param reader A reader that will return bytes through the usual method.
	 * @return The decoded business packet tree data as a generic element.
	 * @throws RouteException If the data can't be read for some reason.
	 * @throws AppException If an error occurs that is likely to indicate a data reader that must be halted.
	 */
	public static Element decode(final TemplateSet source, final ByteReader reader) throws RouteException, AppException {
		// getResult reads the table that parse builds, so parse must complete first.
		final DataDecoder tree = new DataDecoder(source);
		tree.parse(reader);
		return tree.getResult();
	}
	/**
	 * Create a new instance of a tree reader and parse tree data from the specified bytes. Except in the case of
	 * serious failures no exception will be thrown. If the obsecurity is enabled then an obsecurity reader is used,
	 * otherwise the source data will be read directly.
	 * 
	 * @param source The settings to give to the data blocks as they are created. These settings have the current
	 * data setup.
	 * @param bytes A source of raw data bytes.
	 * @return The decoded business packet tree data as a generic element.
	 * @throws RouteException If the data can't be read for some reason.
	 * @throws AppException If an error occurs that is likely to indicate a data reader that must be halted.
	 */
	public static Element decode(final TemplateSet source, final byte[] bytes) throws RouteException, AppException {
		final StreamSource stream = new StreamSource(bytes);
		return decode(source, stream);
	}
	/**
	 * Create a new instance of the tree reader that decodes nodes based on the current data setup.
	 * 
	 * @param source The data setup to use.
	 */
	private DataDecoder(final TemplateSet source) {
		// Save our source file
		this.source = source;
	}
	/**
	 * Read in the specified data stream encoded to match the business packet tree data model. This involves reading the
	 * node count, the node symbols and the nodes and creating the node table. After the node table as been read all of
	 * the data blocks are read and assigned to the node table.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @throws RouteException If the data can't be read for some reason.
	 * @throws AppException If an error occurs that is likely to indicate a data reader that must be halted.
	 */
	private void parse(final ByteReader reader) throws RouteException, AppException {
		// The stream holds an unsigned node count, then count two-bit symbols packed four per
		// byte, then count node ids, then table.totalLength data blocks. RouteException and
		// AppException pass through unchanged. Any other exception is printed and wrapped in a
		// RouteException, so callers only see the declared types.
		try {
			// How many nodes are there in this file
			final int count = readCount(reader);
			// No nodes implies that there is no file
			if (count < 1) {
				throw new EmptyFileException();
			}
			// Read in all of the nodes as quickly as possible
			final int[] symbols = readSymbols(reader, count);
			final NodeData[] nodes = readNodes(reader, count);
			// Create the node table object to manage data
			table = new NodeTable(symbols, nodes);
			// Read all of the associated data blocks
			readData(reader, table.totalLength);
		} catch (final RouteException e) {
			throw e;
		} catch (final AppException e) {
			throw e;
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RouteException(e.toString());
		}
	}
	/**
	 * Check if the obsecurity option has been enabled.
	 * 
	 * @return Is the obsecurity enabled.
	 */
	private boolean isObfuscated() {
		return source.isEnabled("obsecurity");
	}
	/**
	 * Read in the next qualifier which is the number of nodes in the node table.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @return The next qualifier value (int/prefix).
	 * @throws RouteException If the value can't be read.
	 */
	private static int readCount(final ByteReader reader) throws RouteException {
		return PackUtil.readUnsignedInt(reader);
	}
	/**
	 * Read in the next block of node table uncompressed identifiers.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @param count The number of nodes that we must read.
	 * @return An array with the node identifiers.
	 * @throws RouteException If the bytes can't be read.
	 */
	private static int[] readSymbols(final ByteReader reader, final int count) throws RouteException {
		// We must read in enough bytes to read in all of the encoded identifiers, the array grows as they arrive
		int[] symbols = new int[Math.min(count, 0x40)];
		// All of the tables vars
		int ndx, b, w, e;
		// Read all symbols in the specified number of bytes
		ndx = 0;
		while (ndx < count) {
			// Read in the entire bite from the stream
			b = reader.readByte();
			// Each byte holds up to four two bit symbols
			e = 4;
			// The last byte may carry fewer than four symbols. For example, a count of 6 takes 4
			// symbols from the first byte and 2 from the second.
			if ((count - ndx) < 4) {
				e = count - ndx;
			}
			// Arrays start at no more than 0x40 entries and grow as data arrives. A large
			// announced count therefore only costs memory once its bytes are actually read.
			if (ndx + e > symbols.length) {
				final int[] grown = new int[grownLength(symbols.length, ndx + e, count)];
				System.arraycopy(symbols, 0, grown, 0, ndx);
				symbols = grown;
			}
			// Unpack the symbols of this byte, swapping the two bits of each
			for (w = 3; w >= (4 - e); --w) {
				// Symbols are taken from the highest bit pair down, so a partial last byte uses
				// its high pairs. Within a pair the two bits are swapped. For b = 0x40, the pair
				// at w = 3 gives 2.
				symbols[ndx++] = ((b >>> (w * 2)) & 1) << 1 | ((b >>> (( w * 2) + 1)) & 1);
			}
		}
		return symbols;
	}

	/**
	 * Parse the actual node data from the source stream.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @param count The number of nodes that we must read.
	 * @return An array of nodes.
	 * @throws RouteException If the bytes can't be read.
	 * @throws AppException If a node id is not known to the settings.
	 */
	private NodeData[] readNodes(final ByteReader reader, final int count) throws RouteException, AppException {
		// This uses the same capped growth as the symbol array.
		NodeData[] nodes = new NodeData[Math.min(count, 0x40)];
		NodeData node;
		int nodeId;
		// Each node is encoded by a qualifier. Read all of them in and look up
		// the corresponding node for each one. If any node is unknown then
		// raise an exception rather than losing data
		for(int i = 0; i < count; i++) {
			// Read in this node and look it up
			nodeId = PackUtil.readUnsignedInt(reader);
			node = source.getNode(nodeId);
			// An unknown id aborts the decode rather than being skipped. Skipping would shift
			// nodes out of line with their symbols.
			if (node == null) {
				throw new UnknownNodeException();
			}
			if (i == nodes.length) {
				final NodeData[] grown = new NodeData[grownLength(nodes.length, i + 1, count)];
				System.arraycopy(nodes, 0, grown, 0, i);
				nodes = grown;
			}
			nodes[i] = node;
		}
		return nodes;
	}
	/**
	 * Internal method to read in the raw data blocks from the file. They will be read and stored in the node table.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @param count The number of data blocks that have to be read.
	 * @throws RouteException If the data can't be read for some reason.
	 */
	private void readData(final ByteReader reader, final int count) throws RouteException {
		// Use the obsecurity reader if we are using the obsecurity
		final BlockReader blocks = createReader(reader);
		// Read in the specified number of data blocks
		byte[][] data = new byte[Math.min(count, 0x40)][];
		// The block count is the table's totalLength, not the node count.
		for (int i = 0; i < count; i++) {
			final byte[] block = blocks.readBlock();
			if (i == data.length) {
				final byte[][] grown = new byte[grownLength(data.length, i + 1, count)][];
				System.arraycopy(data, 0, grown, 0, i);
				data = grown;
			}
			data[i] = block;
		}
		// Data is attached only after every block was read. A failing read leaves table.data
		// unset.
		table.data = data;
	}
	/**
	 * Work out the next length of an array that is filled as the stream delivers its entries.
	 * 
	 * @param length The current length of the array.
	 * @param needed The length that is needed now.
	 * @param count The number of entries that the stream announced.
	 * @return The new length, never more than the announced count.
	 */
	private static int grownLength(final int length, final int needed, final int count) {
		// The array doubles, or grows to needed if that is larger, but never past count. For
		// example, length 64, needed 65 and count 100 gives min(100, 128) = 100.
		return Math.min(count, Math.max(length * 2, needed));
	}
	/**
	 * Create a block reader based on the current settings. If the "obsecurity" feature is enabled a data reader is
	 * used, otherwise a plain block reader.
	 * 
	 * @param reader The raw data reader to pull bytes from.
	 * @return A new block reader of the correct concrete type.
	 */
	private BlockReader createReader(final ByteReader reader) {
		BlockReader blocks;
		// The reader type follows the "obsecurity" flag of the template set passed to decode.
		if (isObfuscated()) {
			blocks = new XorBlockReader(reader);
		} else {
			blocks = new BlockReader(reader);
		}
		return blocks;
	}
	/**
	 * Get the element that has been decoded. This will be the root of the decoded tree.
	 * 
	 * @return The tree represented by this decoder as an element.
	 */
	private Element getResult() {
		// table is only set by a parse that got past the count check.
		return table.getRoot();
	}
}
