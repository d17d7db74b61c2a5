/*
 * Converts product and category data between a commerce search API's objects, raw JSON responses,
 * local database rows and the app's own models, using only static methods with no shared state
 * except a read-only currency symbol map. Search pages or JSON search responses become GalleryData
 * through toSearchResultModel or parseSearchResultModel, and toSearchResult then turns that into
 * Filters by calling toProduct per entry. Each product entry can be stored through toDatabaseItem
 * and read back through toProductFromDatabase. Category trees come in as JSON or Gson-parsed lists
 * and are flattened into Category2 or CategoryModel trees, sorted by comparator classes.
 */
package com.ralnomex.corporate.repositories.items.mapper;

import com.google.gson.Gson;
import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.product.Category;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.product.VariantOption;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Filters;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;
import com.ralnomex.corporate.repositories.items.gallery.ErrorList2;
import com.ralnomex.corporate.repositories.items.gallery.GalleryData;
import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.repositories.items.persistency.ItemStore;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseCategoryTree;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseItem;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.voucher.Voucher2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemMapper {

    /**
     * Looked up by currency ISO code to fill the origin field; when a code has no entry, the
     * mapping methods fall back to the ISO code itself.
     */
    private static final Map<String, String> currencySymbols = new CurrencySymbols();

    /**
     * Builds a GalleryEntry from a commerce Product. The product's price must be non-null, or the
     * price lookup throws; toSearchResultModel catches that and drops the product. The thumbnail
     * goes into relatedSkus, and the full image goes into both features and tags, each only when
     * fixErrorImageUrl returns non-null. When the product has no variant options of its own, the
     * parent's options are copied onto the passed product, so the input object is changed. Each
     * option becomes one Variant whose quantity, minOrder and maxOrder are filled only when the
     * nested stock and price values exist, with maxOrder defaulting to 0.
     */
    public static GalleryEntry toProductModel(Product p) {
        GalleryEntry item = new GalleryEntry();
        item.sku = p.getCode();
        item.name = p.getCode();
        item.brand = p.getName() != null ? p.getName() : "";
        item.summary = p.getDescription() != null ? p.getDescription() : "";
        item.details = p.getAdditionalDetails() != null ? p.getAdditionalDetails() : "";
        item.imageUrl = p.getPoeticDescription() != null ? p.getPoeticDescription() : "";
        item.rating = p.getPrice().getValue().intValue();
        item.stock = 0;
        if (p.getOriginalPrice() != null) {
            item.stock = p.getOriginalPrice().getValue().intValue();
        }
        item.unit = p.getPrice().getCurrencyIso();
        String cs = currencySymbols.get(item.unit);
        if (cs == null) {
            item.origin = item.unit;
        } else {
            item.origin = cs;
        }
        item.available = true;
        String thumbnails = AppUtils.fixErrorImageUrl(p.getImageThumbnailUrl());
        if (thumbnails != null) {
            item.relatedSkus.add(thumbnails);
        }
        String images = AppUtils.fixErrorImageUrl(p.getImageUrl());
        if (images != null) {
            item.features.add(images);
            item.tags.add(images);
        }
        if ((p.getVariantOptions() == null) && (p.getParentProduct() != null))
            p.setVariantOptions(p.getParentProduct().getVariantOptions());

        if (p.getVariantOptions() != null) {
            for (VariantOption v : p.getVariantOptions()) {
                Variant variant = new Variant();
                variant.setColor(v.getCode());
                if (v.getStock() != null) {
                    if (v.getStock().getStockLevel() != null) {
                        variant.setQuantity(v.getStock().getStockLevel().intValue());
                        variant.getQuantity();
                    }
                }
                if (v.getPriceData() != null) {
                    if (v.getPriceData().getValue() != null) {
                        variant.setMinOrder(v.getPriceData().getValue().intValue());
                    }
                }
                variant.setMaxOrder(0);
                if (v.getOriginalPrice() != null) {
                    if (v.getOriginalPrice().getValue() != null) {
                        variant.setMaxOrder(v.getOriginalPrice().getValue().intValue());
                    }
                }
                variant.setImageUrl(v.getUrl());
                variant.setSize(v.getSupercategories() != null ? v.getSupercategories() : "");
                variant.setSku(v.getSupercategories() != null ? v.getSupercategories() : "");
                item.variants.add(variant);
            }
            item.available = true;
        }

        return item;
    }

    /**
     * Builds a Product2 with the same scalar fields as toProductModel, but it creates at most one
     * variant, and only from the first category of the product. The category code loses its
     * "SIZE_SZ01_" prefix, so "SIZE_SZ01_42" becomes size and sku "42". That variant has quantity
     * 1, minOrder equal to the price value, and maxOrder equal to the original price when present,
     * otherwise 0. A product with no categories or an empty category list gets no variants.
     */
    public static Product2 toProductData(Product p) {
        Product2 item = new Product2();
        item.setSku(p.getCode());
        item.setName(p.getCode());
        item.setBrand(p.getName() != null ? p.getName() : "");
        item.setSummary(p.getDescription() != null ? p.getDescription() : "");
        item.setDetails(p.getAdditionalDetails() != null ? p.getAdditionalDetails() : "");
        item.setImageUrl(p.getPoeticDescription() != null ? p.getPoeticDescription() : "");
        item.setRating(p.getPrice().getValue().intValue());
        item.setStock(0);
        if (p.getOriginalPrice() != null) {
            item.setStock(p.getOriginalPrice().getValue().intValue());
        }

        item.setUnit(p.getPrice().getCurrencyIso());
        String cs = currencySymbols.get(item.getUnit());
        if (cs == null) {
            item.setOrigin(item.getUnit());
        } else {
            item.setOrigin(cs);
        }
        item.setAvailable(true);
        String thumbnails = AppUtils.fixErrorImageUrl(p.getImageThumbnailUrl());
        if (thumbnails != null) {
            item.getRelatedSkus().add(thumbnails);
        }
        String images = AppUtils.fixErrorImageUrl(p.getImageUrl());
        if (images != null) {
            item.getFeatures().add(images);
            item.getTags().add(images);
        }
        if ((p.getCategories() == null) && (p.getParentProduct() != null)) {
            p.setVariantOptions(p.getParentProduct().getVariantOptions());
        }
        if (p.getCategories() != null) {
            if (p.getCategories().size() > 0) {
                String code = ((Category) p.getCategories().iterator().next()).getCode();
                code = code.replace("SIZE_SZ01_", "");
                Variant variant = new Variant();
                variant.setSize(code);
                variant.setColor(p.getCode());
                variant.setQuantity(1);
                variant.getQuantity();
                variant.setMinOrder(p.getPrice().getValue().intValue());
                variant.setMaxOrder(0);
                if (p.getOriginalPrice() != null) {
                    if (p.getOriginalPrice().getValue() != null) {
                        variant.setMaxOrder(p.getOriginalPrice().getValue().intValue());
                    }
                }
                variant.setImageUrl(AppUtils.fixErrorImageUrl(p.getUrl()));
                variant.setSku(code);

                item.getVariants().add(variant);
                item.setAvailable(true);
            }
        }

        return item;
    }

    /**
     * Reads a voucher from JSON by fixed keys. optString returns an empty string for a missing
     * key, so a missing or non-numeric "02_position" or "03_order" makes Integer.parseInt throw
     * NumberFormatException. Active is true only when "04_visible" equals "1", ignoring case.
     */
    public static Voucher2 toVoucherFromJson(JSONObject navigationItemJson) {
        Voucher2 navigationItem = new Voucher2();
        navigationItem.setCode(navigationItemJson.optString("01_title"));
        navigationItem.setUsageLimit(Integer.parseInt(navigationItemJson.optString("02_position")));
        navigationItem.setUsageCount(Integer.parseInt(navigationItemJson.optString("03_order")));
        navigationItem.setActive(navigationItemJson.optString("04_visible")
                .equalsIgnoreCase("1") ? true : false);
        navigationItem.setExpiryDate(navigationItemJson.optString("05_url"));
        return navigationItem;
    }

    /**
     * Returns null unless "04_visible" is "1", which includes the case where the key is missing,
     * because optString then yields "". Every other field uses getString or getInt, so a missing
     * key throws JSONException. A non-empty "06_submenu" makes this category an invisible grouping
     * with no link of its own; only the visible submenu entries are added as children, each with
     * its own link. With no submenu, or an empty one, the category itself is visible and carries
     * the "05_url" link.
     */
    public static Category2 toCategoryDataFromJson(JSONObject categoryJson)
            throws JSONException {
        if (categoryJson.optString("04_visible")
                .equalsIgnoreCase("1")) {
            Category2 categoryItem = new Category2();
            categoryItem.setSlug(categoryJson.getString("01_title"));
            categoryItem.setTitle(categoryJson.getString("01_title"));
            categoryItem.setPosition(categoryJson.getInt("03_order"));
            categoryItem.setImageUrl(categoryJson.getString("03_order"));
            categoryItem.setChildren(new ArrayList<Category2>());

            if (categoryJson.has("06_submenu")) {
                JSONArray submenuJson = categoryJson.getJSONArray("06_submenu");
                if (submenuJson.length() > 0) {
                    categoryItem.setVisible(false);
                    for (int i = 0; i < submenuJson.length(); ++i) {
                        JSONObject subjsoncat = submenuJson.getJSONObject(i);
                        if (subjsoncat.optString("04_visible")
                                .equalsIgnoreCase("1")) {
                            Category2 subcat = new Category2();
                            subcat.setSlug(subjsoncat.getString("01_title"));
                            subcat.setTitle(subjsoncat.getString("01_title"));
                            subcat.setPosition(subjsoncat.getInt("03_order"));
                            subcat.setImageUrl(subjsoncat.getString("03_order"));
                            subcat.setVisible(true);
                            subcat.setLink(subjsoncat.getString("05_url"));
                            categoryItem.getChildren().add(subcat);
                        }
                    }
                } else {
                    categoryItem.setVisible(true);
                    categoryItem.setLink(categoryJson.getString("05_url"));
                }
            } else {
                categoryItem.setVisible(true);
                categoryItem.setLink(categoryJson.getString("05_url"));
            }
            return categoryItem;
        } else
            return null;

    }

    /**
     * Builds a flat CategoryModel with no children. The id becomes the name, the display name
     * fills both slug and title, and the position is also stored as text in imageUrl, so position
     * 3 gives "3".
     */
    public static CategoryModel toCategoryModel(CategoryHierarchy category, int position) {
        CategoryModel categoryItem = new CategoryModel();
        categoryItem.name = category.getId();
        categoryItem.slug = category.getName();
        categoryItem.title = category.getName();
        categoryItem.position = position;
        categoryItem.imageUrl = String.valueOf(position);
        categoryItem.link = category.getUrl();
        return categoryItem;
    }

    /**
     * Reads one category node from the JSON tree format. Every key is required, and getString or
     * getInt throws JSONException on a missing or mistyped value. Children are not read here;
     * parseCategoryModels attaches them.
     */
    public static CategoryModel parseCategoryModel(JSONObject category)
            throws JSONException {
        CategoryModel categoryItem = new CategoryModel();
        categoryItem.name = category.getString("id");
        categoryItem.slug = category.getString("internal_name");
        categoryItem.title = category.getString("name");
        categoryItem.position = category.getInt("sort");
        categoryItem.imageUrl = category.getString("sortposition");

        categoryItem.link = category.getString("url");
        return categoryItem;
    }

    /**
     * Any stored row with the same sku is deleted before a new row is taken from the store, so
     * calling this twice for one sku leaves only the row from the second call. Each list in the
     * entry is copied into an array of exactly its size, and available is always set to true.
     */
    public static DatabaseItem toDatabaseItem(GalleryEntry product,
                                              ItemStore itemsData) {
        DatabaseItem item = itemsData.findItem(product.sku);
        if (item != null) {
            itemsData.deleteItem(item);
        }
        item = itemsData.newItem();

        item.sku = product.sku;
        item.name = product.name;
        item.brand = product.brand;
        item.description = product.description;
        item.summary = product.summary;
        item.details = product.details;
        item.imageUrl = product.imageUrl;
        item.rating = product.rating;
        item.stock = product.stock;
        item.unit = product.unit;
        item.origin = product.origin;
        item.colors = product.colors.toArray(new String[product.colors.size()]);
        item.sizes = product.sizes.toArray(new String[product.sizes.size()]);
        item.images = product.images.toArray(new String[product.images.size()]);
        item.keywords = product.keywords.toArray(new String[product.keywords.size()]);
        item.variants = product.variants.toArray(new Variant[product.variants.size()]);
        item.relatedSkus = product.relatedSkus.toArray(new String[product.relatedSkus.size()]);
        item.features = product.features.toArray(new String[product.features.size()]);
        item.tags = product.tags.toArray(new String[product.tags.size()]);

        item.available = true;

        return item;
    }


    /**
     * The total count comes from model.version, which holds numFound for JSON searches or the
     * page's product count for API searches. Each entry is converted by toProduct, so the favorite
     * flag is looked up once per product.
     */
    public static Filters toSearchResult(GalleryData model, ItemStore itemsData) {
        Filters filters = new Filters();
        filters.setTotalCount(model.version);
        filters.setFacets(model.attributes);
        for (GalleryEntry source : model.entries) {
            Product2 product = ItemMapper.toProduct(source, itemsData);
            filters.getProducts().add(product);
        }
        return filters;
    }

    /**
     * The GalleryEntry lists are handed to the setters as they are. Giftable is taken from whether
     * the store marks this sku as a favorite, so it reflects the store at the time of the call.
     */
    public static Product2 toProduct(GalleryEntry source,
                                                  ItemStore itemsData) {
        Product2 item = new Product2();

        item.setSku(source.sku);
        item.setName(source.name);
        item.setBrand(source.brand);
        item.setDescription(source.description);
        item.setSummary(source.summary);
        item.setDetails(source.details);
        item.setImageUrl(source.imageUrl);
        item.setRating(source.rating);
        item.setStock(source.stock);
        item.setUnit(source.unit);
        item.setOrigin(source.origin);
        item.setColors(source.colors);
        item.setSizes(source.sizes);
        item.setImages(source.images);
        item.setKeywords(source.keywords);
        item.setVariants(source.variants);
        item.setRelatedSkus(source.relatedSkus);
        item.setFeatures(source.features);
        item.setTags(source.tags);

        item.setGiftable(itemsData.isFavorite(source.sku));
        item.setAvailable(true);

        return item;
    }

    /**
     * Mirrors toProduct for a stored row. Arrays.asList returns fixed-size lists backed by the
     * row's arrays, so adding to or removing from the resulting product lists throws
     * UnsupportedOperationException, while setting an element writes through to the array.
     */
    public static Product2 toProductFromDatabase(DatabaseItem source,
                                             ItemStore itemsData) {
        Product2 item = new Product2();

        item.setSku(source.sku);
        item.setName(source.name);
        item.setBrand(source.brand);
        item.setDescription(source.description);
        item.setSummary(source.summary);
        item.setDetails(source.details);
        item.setImageUrl(source.imageUrl);
        item.setRating(source.rating);
        item.setStock(source.stock);
        item.setUnit(source.unit);
        item.setOrigin(source.origin);
        item.setColors(Arrays.asList(source.colors));
        item.setSizes(Arrays.asList(source.sizes));
        item.setImages(Arrays.asList(source.images));
        item.setKeywords(Arrays.asList(source.keywords));
        item.setVariants(Arrays.asList(source.variants));
        item.setRelatedSkus(Arrays.asList(source.relatedSkus));
        item.setFeatures(Arrays.asList(source.features));
        item.setTags(Arrays.asList(source.tags));

        item.setGiftable(itemsData.isFavorite(source.sku));
        item.setAvailable(true);

        return item;
    }

    /**
     * Copies the node and only its direct children; the children's own children are not copied, so
     * deeper levels are lost.
     */
    public static Category2 toCategory(CategoryModel from) {
        Category2 to = new Category2();

        to.setName(from.name);
        to.setSlug(from.slug);
        to.setTitle(from.title);
        to.setDescription(from.description);
        to.setPosition(from.position);
        to.setImageUrl(from.imageUrl);
        to.setLink(from.link);

        for (CategoryModel child : from.children) {
            Category2 category = new Category2();

            category.setName(child.name);
            category.setSlug(child.slug);
            category.setTitle(child.title);
            category.setDescription(child.description);
            category.setPosition(child.position);
            category.setImageUrl(child.imageUrl);
            category.setLink(child.link);

            to.getChildren().add(category);
        }

        return to;
    }

    /**
     * Country types 4 and 5 expect a Gson-compatible list whose getErrors() elements are cast to
     * CategoryModel and converted in order. Any other country expects a JSON object keyed by
     * category. Such an object that contains a "categories" key yields an empty list. A
     * JSONException is printed and swallowed, so the caller gets whatever categories were added
     * before the failure, and that partial list has not been through the final sort.
     */
    public static List<Category2> toCategories(DatabaseCategoryTree categoryTree, String countryId,
                                                    ItemStore itemsData) {
        List<Category2> navigationItems = new ArrayList<>();
        try {
            int countryType = AppUtils.getCountryType(countryId);

            if ((countryType == 4) || (countryType == 5)) {
                ErrorList2 categoryTree2 = new Gson().fromJson(categoryTree.jsonResponse, ErrorList2.class);
                for (int i = 0; i < categoryTree2.getErrors().size(); i++) {
                    navigationItems.add(toCategory((CategoryModel) categoryTree2.getErrors().get(i)));
                }
                return navigationItems;
            } else {
                JSONObject treeJson = new JSONObject(categoryTree.jsonResponse);
                if (treeJson.has("categories")) {
                    return navigationItems;
                } else {
                    JSONArray titles = treeJson.names();
                    for (int i = 0; i < titles.length(); i++) {
                        // Each top-level value must itself be a JSON object; the cast throws
                        // ClassCastException otherwise, and that is not caught here.
                        JSONObject itemJson = (JSONObject) treeJson.get(titles.getString(i));
                        Category2 category = parseCategoryData(itemJson);
                        // Children are only read when "subsecs" is present with a non-empty string
                        // form. They are sorted before their parent is added to the result.
                        if ((itemJson.has("subsecs"))
                                && (itemJson.getString("subsecs").length() > 0)) {
                            JSONObject subtreeJson = itemJson.getJSONObject("subsecs");
                            Iterator<String> subkeys = subtreeJson.keys();
                            while (subkeys.hasNext()) {
                                String key = subkeys.next();
                                JSONObject subjsoncat = (JSONObject) subtreeJson.get(key);
                                Category2 categoryItem = parseCategoryData(subjsoncat);
                                category.getChildren().add(categoryItem);
                            }
                            Collections.sort(category.getChildren(), new ItemCountComparator());
                        }

                        navigationItems.add(category);
                    }
                    // The top-level sort runs once, after every category has been added.
                    Collections.sort(navigationItems, new ItemCountTieComparator());
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return navigationItems;
    }

    /**
     * Same key mapping as parseCategoryModel, but it produces a Category2. Any missing key throws
     * JSONException, which toCategories catches for the whole tree.
     */
    private static Category2 parseCategoryData(JSONObject itemJson)
            throws JSONException {
        Category2 category = new Category2();

        category.setName(itemJson.getString("id"));
        category.setSlug(itemJson.getString("internal_name"));
        category.setTitle(itemJson.getString("name"));
        category.setPosition(itemJson.getInt("sort"));
        category.setImageUrl(itemJson.getString("sortposition"));
        category.setLink(itemJson.getString("url"));

        return category;
    }

    /**
     * A null json yields an empty list. Any failure, including a missing key, a non-object value
     * or an empty object for which names() returns null, is wrapped in a RepositoryException with
     * code -1, so no partial list is returned.
     */
    public static List<CategoryModel> parseCategoryModels(JSONObject json) throws RepositoryException {
        List<CategoryModel> categories = new ArrayList<>();

        if (json != null) {
            try {
                JSONArray titles = json.names();
                for (int i = 0; i < titles.length(); i++) {
                    // This placeholder is replaced on the next line by the parsed model, so only
                    // the parsed instance carries the children.
                    CategoryModel category = new CategoryModel();
                    JSONObject itemJson = (JSONObject) json.get(titles.getString(i));
                    category = parseCategoryModel(itemJson);

                    if ((itemJson.has("subsecs")) && (itemJson.getString("subsecs").length() > 0)) {
                        JSONObject subtreeJson = itemJson.getJSONObject("subsecs");
                        JSONArray subtitles = subtreeJson.names();
                        for (int j = 0; j < subtitles.length(); j++) {
                            JSONObject subjsoncat = (JSONObject) subtreeJson.get(subtitles.getString(j));
                            CategoryModel categoryItem = ItemMapper.parseCategoryModel(subjsoncat);
                            category.children.add(categoryItem);
                        }
                        // Each parent's children are sorted by ItemPositionComparator, and the
                        // top-level list is sorted later by ItemPositionTieComparator.
                        Collections.sort(category.children, new ItemPositionComparator());
                    }
                    categories.add(category);
                }
            } catch (Exception ex) {
                throw new RepositoryException(-1, "Exception processing API response", ex);
            }
        }

        Collections.sort(categories, new ItemPositionTieComparator());
        return categories;
    }


    /**
     * Here version is the number of products on this page, not a server total. Products that throw
     * during mapping are left out silently, so ten products with two failures give version 10 and
     * eight entries. A null search returns an empty model without throwing.
     */
    public static GalleryData toSearchResultModel(ProductSearchPage search) throws RepositoryException {
        GalleryData model = new GalleryData();
        if (search != null) {
            try {
                if (search.getProducts() != null) {
                    model.version = search.getProducts().size();
                    for (Product source : search.getProducts()) {
                        try {
                            GalleryEntry product = ItemMapper.toProductModel(source);
                            model.entries.add(product);
                        } catch (Exception e) {
                            // Products that fail to map are skipped
                        }
                    }
                }
            } catch (Exception ex) {
                throw new RepositoryException(-1,
                        "Exception processing API response", ex);
            }
        }

        return model;
    }

    /**
     * Expects "response" to hold "numFound", a "docs" array and a "facets" object, and any missing
     * part aborts the whole parse with a RepositoryException. Unlike toSearchResultModel, a single
     * bad document also fails the whole parse, because parseProductModel throws instead of being
     * skipped.
     */
    public static GalleryData parseSearchResultModel(JSONObject json) throws RepositoryException {
        GalleryData model = new GalleryData();
        if (json != null) {
            try {
                JSONObject itemsJson = json.getJSONObject("response");
                model.version = itemsJson.getInt("numFound");
                JSONArray items = itemsJson.getJSONArray("docs");
                for (int i = 0; i < items.length(); i++) {
                    GalleryEntry product = ItemMapper.parseProductModel(items.getJSONObject(i));
                    model.entries.add(product);
                }
                // The facet names map to the names of their values; the counts under each value
                // are not read. The LinkedHashMap keeps the order in which names() returned them.
                LinkedHashMap<String, ArrayList<String>> attributes = new LinkedHashMap<>();
                JSONObject facetsJson = itemsJson.getJSONObject("facets");
                JSONArray facets = facetsJson.names();
                for (int i = 0; i < facets.length(); i++) {
                    ArrayList<String> values = new ArrayList<>();
                    String attribute = facets.getString(i);
                    JSONObject attributesJson = (JSONObject) facetsJson.get(attribute);
                    JSONArray attributeValues = attributesJson.names();
                    for (int j = 0; j < attributeValues.length(); j++) {
                        values.add(attributeValues.getString(j));
                    }
                    attributes.put(attribute, values);
                }
                model.attributes = attributes;
            } catch (Exception ex) {
                throw new RepositoryException(-1,
                        "Exception processing API response", ex);
            }
        }
        return model;
    }

    /**
     * Maps one search document to a GalleryEntry. The keys "id", "manufacturer_sku", "name",
     * "url", "displayprice", "currencyid" and "currency_symbol" are required, while "price" falls
     * back to a stock of 0 and the list fields are optional. Every failure is rethrown as a
     * RepositoryException with code -1.
     */
    public static GalleryEntry parseProductModel(JSONObject json) throws RepositoryException {
        try {
            GalleryEntry item = new GalleryEntry();
            item.sku = json.getString("id");
            item.name = json.getString("manufacturer_sku");
            item.brand = json.getString("name");
            item.description = json.getString("url");
            String ns = "";
            if (json.has("tech_description")) {
                // A JSON null comes back from getString as the text "null", so that text is
                // treated as an empty description.
                if (json.getString("tech_description") == null ||
                        "null".equals(json.getString("tech_description"))) {
                    ns = "";
                } else {
                    ns = json.getString("tech_description");
                }
                // Multi-line descriptions are shown as a bullet list
                if (ns.contains("\n")) {
                    // For example, "a\nb" becomes "• a\n• b", with a bullet and a space at the
                    // start of every line.
                    ns = "\u2022 " + ns.replace("\n", "\n\u2022 ");
                }
                item.summary = ns;
            } else {
                item.summary = "";
            }
            item.rating = json.getInt("displayprice");
            if (json.has("price")) {
                item.stock = json.getInt("price");
            } else {
                item.stock = 0;
            }
            item.unit = json.getString("currencyid");
            item.origin = json.getString("currency_symbol");

            if (json.has("collection")) {
                // This uses optJSONArray without a null check, unlike the sections below it, so
                // "collection" is expected to be an array whenever it is present.
                JSONArray colors = json.optJSONArray("collection");
                for (int i = 0; i < colors.length(); i++) {
                    item.colors.add(colors.getString(i));
                }
            }

            if (json.has("gender")) {
                JSONArray sizes = json.optJSONArray("gender");
                if (sizes != null) {
                    for (int i = 0; i < sizes.length(); i++) {
                        item.sizes.add(sizes.getString(i));
                    }
                }
            }

            if (json.has("material")) {
                JSONArray images = json.optJSONArray("material");
                if (images != null) {
                    for (int i = 0; i < images.length(); i++) {
                        item.images.add(images.getString(i));
                    }
                }
            }

            if (json.has("price_range")) {
                JSONArray keywords = json.optJSONArray("price_range");
                if (keywords != null) {
                    for (int i = 0; i < keywords.length(); i++) {
                        item.keywords.add(keywords.getString(i));
                    }
                }
            }

            // Each "SIZE" value becomes a Variant with only its size set.
            if (json.has("SIZE")) {
                JSONArray variants = json.optJSONArray("SIZE");
                if (variants != null) {
                    for (int i = 0; i < variants.length(); i++) {
                        Variant variant = new Variant();
                        variant.setSize(variants.getString(i));
                        item.variants.add(variant);
                    }
                }
            }

            // These colors are not stored on the entry; they are used only to choose the image key
            // when the image fields are objects.
            ArrayList<String> colors = new ArrayList<>();
            if (json.has("COLOR")) {
                JSONArray colorsAttr = json.optJSONArray("COLOR");
                if (colorsAttr != null) {
                    for (int i = 0; i < colorsAttr.length(); i++) {
                        colors.add(colorsAttr.getString(i));
                    }
                }
            }

            // Array-valued image fields take the first element of each of the thumb, large and
            // zoom arrays. Object-valued fields are looked up by the first "COLOR" value, so with
            // no colors, get(0) throws and the whole entry fails with a RepositoryException. The
            // thumb type decides the branch, so the large and zoom fields must have the same
            // shape.
            if (json.has("image_main_thumb")) {
                if (json.get("image_main_thumb") instanceof JSONArray) {
                    item.relatedSkus.add((String) json.getJSONArray("image_main_thumb").get(0));
                    item.features.add((String) json.getJSONArray("image_main_large").get(0));
                    item.tags.add((String) json.getJSONArray("image_main_zoom").get(0));
                } else if (json.get("image_main_thumb") instanceof JSONObject) {
                    item.relatedSkus.add(json.getJSONObject("image_main_thumb").getString(colors.get(0)));
                    item.features.add(json.getJSONObject("image_main_large").getString(colors.get(0)));
                    item.tags.add(json.getJSONObject("image_main_zoom").getString(colors.get(0)));
                }
            }
            item.available = true;

            return item;
        } catch (Exception ex) {
            throw new RepositoryException(-1,
                    "Exception processing API response", ex);
        }
    }
}
