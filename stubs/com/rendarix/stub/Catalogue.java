package com.rendarix.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the back end's Catalogue calls: the product catalogue with its thumbnails and
 * product pages, and the portion guide.
 */
public final class Catalogue {

    /** A catalogue product; its page is /Rendarix/device/&lt;slug&gt;.html, its thumbnail /products/&lt;slug&gt;.png. */
    public record Product(String id, String name, String description, String slug, int colour) {
    }

    public static final List<Product> PRODUCTS = List.of(
            new Product("1", "Fiber Drink", "A fiber blend mixed in water before breakfast.", "fiber-drink", 0x2E7D32),
            new Product("2", "Probiotic", "Daily probiotic capsules taken with breakfast.", "probiotic", 0x1565C0),
            new Product("3", "Meal Shake", "A protein meal replacement shake.", "meal-shake", 0xEF6C00),
            new Product("4", "Energy Drink", "A light energy drink for the afternoon.", "energy-drink", 0xC62828),
            new Product("5", "Omega Plus", "Omega-3 softgels taken with dinner.", "omega-plus", 0x00838F),
            new Product("6", "Herbal Cleanse", "Herbal tablets taken before bed.", "herbal-cleanse", 0x6A1B9A),
            new Product("7", "Metabolic Pack", "Daily vitamin and mineral packs.", "metabolic-pack", 0x4E342E),
            new Product("8", "Protein Bar", "A protein snack bar.", "protein-bar", 0xF9A825),
            new Product("9", "Catalyst", "Amino acid capsules taken before bed.", "catalyst", 0x37474F));

    private final BackEnd backEnd;

    Catalogue(BackEnd backEnd) {
        this.backEnd = backEnd;
        for (Product product : PRODUCTS) {
            backEnd.media.put("/products/" + product.slug + ".png", png(product.colour));
            backEnd.media.put("/Rendarix/device/" + product.slug + ".html", ("<html><body><h2>" + product.name
                    + "</h2><p>" + product.description + "</p></body></html>").getBytes(StandardCharsets.US_ASCII));
        }
        backEnd.on("products_list", true, this::productsList);
        backEnd.on("portion_guide", true, this::portionGuide);
    }

    private String productsList(Call call) {
        Xml xml = new Xml("ProductList").el("Status", "success").el("Message", "Products");
        for (Product product : PRODUCTS) {
            xml.open("Products").el("product_id", product.id).el("product_name", product.name)
                    .el("description", product.description).el("image_url", product.slug + ".html")
                    .el("thumbnail", "http://media.example/products/" + product.slug + ".png").close("Products");
        }
        return xml.toString();
    }

    /** Half the body weight in ounces, as 8-ounce cups, at least 8; 8 while no weight is known. */
    private String portionGuide(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply("PortionGuide", false, "User not found").toString();
        }
        int cups = Math.max(8, (user.weight + 15) / 16);
        return Xml.reply("PortionGuide", true, "Portion guide").el("NumberOfWaterCups", cups).toString();
    }

    /** A 24x24 PNG of one colour. */
    static byte[] png(int rgb) {
        int size = 24;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] data = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", data);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
