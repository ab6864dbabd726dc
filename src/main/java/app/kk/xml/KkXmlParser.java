/*
 * Reads remote-control data from XML streams into entity objects, with one pull-parser method per
 * record kind and a helper that turns a bracketed number list into integers. Each method creates
 * its own parser over the given stream as UTF-8, and the class keeps no state between calls, so
 * the methods can be called in any order. Flat record kinds come back as lists or as SparseArrays
 * keyed by id. The two remote-controller methods also collect nested ext and key records, and they
 * stop reading once every requested id has been found.
 */
package app.kk.xml;

import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import rsd.kk.entity.Brand;
import rsd.kk.entity.BrandRemoteRel;
import rsd.kk.entity.CityArea;
import rsd.kk.entity.DeviceType;
import rsd.kk.entity.IPTV;
import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;
import rsd.kk.entity.ServiceProvider;
import rsd.kk.entity.SpRemoteRel;

/**
 * Each method that builds a collection runs the same loop. START_DOCUMENT creates the container, a
 * START_TAG naming the record element opens a fresh record, and child START_TAGs with known names
 * fill fields through nextText. Unknown tags pass through unmatched, and the record's END_TAG
 * appends the record and clears the slot, so tags between records are ignored.
 */
public class KkXmlParser {



    /**
     * 字符串转换成列表
     */
    public static List<Integer> parseIntList(String intArrayString) {
        // Square brackets and all whitespace are removed before splitting, so "[1, 2,x, 3]" yields
        // the items 1, 2, x and 3.
        String[] items = intArrayString.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "").split(",");
        // Sized to the item count, which is only an upper bound, since bad items are dropped.
        List<Integer> results = new ArrayList<>(items.length);
        for (int i = 0; i < items.length; i++) {
            // Items that are not decimal integers are dropped without notice: the example gives
            // [1, 2, 3], and an empty string gives an empty list.
            try {
                results.add(Integer.valueOf(items[i]));
            } catch (NumberFormatException nfe) {
            }
        }
        return results;
    }

    /**
     * 解析机顶盒数据。
     */
    public static List<IPTV> parseIptvs(InputStream xml) throws Exception {
        // Null only until the START_DOCUMENT case, which a pull parser reports first after
        // setInput, so a well-formed stream returns a list, possibly empty.
        List<IPTV> iptvs = null;
        IPTV iptv = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events. Putting the literal first in each
            // equals call keeps those comparisons false instead of throwing.
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    iptvs = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(tagName)) {
                        iptv = new IPTV();
                    } else if (iptv != null) {
                        if ("brand_id".equals(tagName)) {
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag. Integer.parseInt throws on blank or non-numeric text, which
                            // aborts the whole parse.
                            iptv.brand_id = Integer.parseInt(pullParser.nextText());
                        } else if ("remote_ids".equals(tagName)) {
                            // Kept as the raw element text; nothing in this method splits it into
                            // numbers.
                            iptv.remote_ids = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only a closing item tag completes a record, so a stream that ends inside an
                    // item loses that partial record.
                    if (iptvs != null && iptv != null && "item".equals(tagName)) {
                        iptvs.add(iptv);
                        iptv = null;
                    }
                    break;
                default:
                    break;
            }
            // This is the loop's only advance: a case that skipped it would see the same event
            // again.
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return iptvs;
    }

    /**
     * 解析按键数据。
     */
    public static SparseArray<Key> parseKeys(InputStream xml) throws Exception {
        SparseArray<Key> keyArray = null;
        Key key = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Keys are indexed by id rather than kept in document order.
                    keyArray = new SparseArray<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("key".equals(tagName)) {
                        key = new Key();
                    } else if (key != null) {
                        if ("id".equals(tagName)) {
                            key.id = Integer.parseInt(pullParser.nextText());
                        } else if ("name".equals(tagName)) {
                            key.name = pullParser.nextText();
                        } else if ("display_name".equals(tagName)) {
                            key.display_name = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (keyArray != null && key != null && "key".equals(tagName)) {
                        // SparseArray.put replaces, so a later key with the same id overwrites the
                        // earlier one, and a key without an id element is stored under whatever id
                        // a new Key starts with.
                        keyArray.put(key.id, key);
                        key = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return keyArray;
    }

    /***
     * 解析遥控器的权重数据。
     *
     * @param city_id 地区id
     */
    public static List<SpRemoteRel> parseSpRemoteRels(InputStream xml, int city_id) throws Exception {
        List<SpRemoteRel> spRemoteRels = null;
        SpRemoteRel spRemoteRel = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    spRemoteRels = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(tagName)) {
                        spRemoteRel = new SpRemoteRel();
                    } else if (spRemoteRel != null) {
                        if ("sp_id".equals(tagName)) {
                            // sp_id, remote_id and rank are filled only while the record is still
                            // open, so after the province check fails they are ignored until the
                            // next item.
                            spRemoteRel.sp_id = Integer.parseInt(pullParser.nextText());
                        } else if ("province_id".equals(tagName)) {
                            spRemoteRel.province_id = Integer.parseInt(pullParser.nextText());
                            // A record is kept only when its province_id equals the city_id
                            // argument. Fields read before province_id are lost with the dropped
                            // record, and the item's later children are skipped because the slot
                            // is null.
                            if (city_id != spRemoteRel.province_id) {
                                spRemoteRel = null;
                                // continue bypasses pullParser.next(), so the switch runs again
                                // with the stale START_TAG type and the name of the province_id
                                // end tag the parser now sits on. With the record null nothing
                                // matches, and that pass then advances as usual.
                                continue;
                            }
                        } else if ("remote_id".equals(tagName)) {
                            spRemoteRel.remote_id = Integer.parseInt(pullParser.nextText());
                        } else if ("rank".equals(tagName)) {
                            spRemoteRel.rank = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (spRemoteRels != null && spRemoteRel != null && "item".equals(tagName)) {
                        spRemoteRels.add(spRemoteRel);
                        spRemoteRel = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return spRemoteRels;
    }

    /**
     * 解析服务提供商数据。
     */
    public static List<ServiceProvider> parseServiceProviders(InputStream xml) throws Exception {
        List<ServiceProvider> serviceProviders = null;
        ServiceProvider serviceProvider = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    serviceProviders = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("service_provider".equals(tagName)) {
                        serviceProvider = new ServiceProvider();
                        // The id comes from the element's first attribute, whatever its name,
                        // rather than from a child tag.
                        serviceProvider.id = Integer.parseInt(pullParser.getAttributeValue(0));
                    } else if (serviceProvider != null) {
                        if ("provider_name".equals(tagName)) {
                            serviceProvider.provider_name = pullParser.nextText();
                        } else if ("type".equals(tagName)) {
                            serviceProvider.type = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (serviceProviders != null && serviceProvider != null && "service_provider".equals(tagName)) {
                        serviceProviders.add(serviceProvider);
                        serviceProvider = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return serviceProviders;
    }

    /**
     * 解析城市地区数据。
     */
    public static List<CityArea> parseCityAreas(InputStream xml) throws Exception {
        List<CityArea> cityAreas = null;
        CityArea cityArea = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    cityAreas = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("city".equals(tagName)) {
                        cityArea = new CityArea();
                    } else if (cityArea != null) {
                        if ("id".equals(tagName)) {
                            cityArea.id = Integer.parseInt(pullParser.nextText());
                        } else if ("name".equals(tagName)) {
                            cityArea.name = pullParser.nextText();
                        } else if ("province".equals(tagName)) {
                            cityArea.province = pullParser.nextText();
                        } else if ("province_id".equals(tagName)) {
                            cityArea.province_id = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Cities are kept in document order with no check for repeated ids.
                    if (cityAreas != null && cityArea != null && "city".equals(tagName)) {
                        cityAreas.add(cityArea);
                        cityArea = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return cityAreas;
    }

    /**
     * 解析品牌权重数据。
     */
    public static List<BrandRemoteRel> parseBrandRemoteRels(InputStream xml) throws Exception {
        List<BrandRemoteRel> brandRemoteRels = null;
        BrandRemoteRel brandRemoteRel = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    brandRemoteRels = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // All four fields of an item are integers, so non-integer text in any of them
                    // aborts the parse with NumberFormatException.
                    if ("item".equals(tagName)) {
                        brandRemoteRel = new BrandRemoteRel();
                    } else if (brandRemoteRel != null) {
                        if ("device_type_id".equals(tagName)) {
                            brandRemoteRel.device_type_id = Integer.parseInt(pullParser.nextText());
                        } else if ("brand_id".equals(tagName)) {
                            brandRemoteRel.brand_id = Integer.parseInt(pullParser.nextText());
                        } else if ("remote_id".equals(tagName)) {
                            brandRemoteRel.remote_id = Integer.parseInt(pullParser.nextText());
                        } else if ("rank".equals(tagName)) {
                            brandRemoteRel.rank = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (brandRemoteRels != null && brandRemoteRel != null && "item".equals(tagName)) {
                        brandRemoteRels.add(brandRemoteRel);
                        brandRemoteRel = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return brandRemoteRels;
    }

    /**
     * 解析设备类型数据。
     */
    public static List<DeviceType> parseDeviceTypes(InputStream xml) throws Exception {
        List<DeviceType> deviceTypes = null;
        DeviceType deviceType = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    deviceTypes = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // Only id and name are read from a device_type; other child tags pass through
                    // unmatched.
                    if ("device_type".equals(tagName)) {
                        deviceType = new DeviceType();
                    } else if (deviceType != null) {
                        if ("id".equals(tagName)) {
                            deviceType.id = Integer.parseInt(pullParser.nextText());
                        } else if ("name".equals(tagName)) {
                            deviceType.name = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (deviceTypes != null && deviceType != null && "device_type".equals(tagName)) {
                        deviceTypes.add(deviceType);
                        deviceType = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return deviceTypes;
    }

    /**
     * 解析品牌数据。
     */
    public static SparseArray<Brand> parseBrands(InputStream xml) throws Exception {
        SparseArray<Brand> brands = null;
        Brand brand = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    brands = new SparseArray<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("brand".equals(tagName)) {
                        brand = new Brand();
                    } else if (brand != null) {
                        if ("id".equals(tagName)) {
                            brand.id = Integer.parseInt(pullParser.nextText());
                        } else if ("name".equals(tagName)) {
                            brand.name = pullParser.nextText();
                        } else if ("en_name".equals(tagName)) {
                            brand.en_name = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (brands != null && brand != null && "brand".equals(tagName)) {
                        // Brands are keyed by id, so a duplicate id keeps only the last brand
                        // read.
                        brands.put(brand.id, brand);
                        brand = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return brands;
    }

    /**
     * 通过id解析遥控码数据。
     */
    public static List<RemoteController> parseRemoteControllersByIds(InputStream xml, List<Integer> remote_ids) throws Exception {
        // Logs the requested ids at error level on every call, before the list is checked.
        Log.e("KKMain", "remote_ids=" + remote_ids);
        // A null or empty id list returns null without reading the stream, unlike the empty list
        // returned when no controller matches.
        if (remote_ids == null || remote_ids.isEmpty()) {
            return null;
        }
        List<RemoteController> remoteControllers = null;
        RemoteController remoteController = null;
        // exts and keys are the lists being filled for the current controller, and ext and key are
        // the current children. Each is non-null only between its own start and end tags.
        List<RemoteController.Ext> exts = null;
        List<RemoteController.Key> keys = null;
        RemoteController.Ext ext = null;
        RemoteController.Key key = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    remoteControllers = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("remote_controller".equals(tagName)) {
                        // A remote_controller start tag replaces any controller still open in the
                        // slot.
                        remoteController = new RemoteController();
                    } else if (remoteController != null) {
                        // While an exts or keys block is open its tags take priority, so an id tag
                        // inside keys sets a key's id, not the controller's. The controller's own
                        // id, frequency and type must appear outside both blocks.
                        if (exts != null) {
                            if ("ext".equals(tagName)) {
                                ext = new RemoteController.Ext();
                            }
                            // tag and value are read only after an ext start tag; outside an ext
                            // they are ignored.
                            if (ext != null) {
                                if ("tag".equals(tagName)) {
                                    ext.tag = Integer.parseInt(pullParser.nextText());
                                } else if ("value".equals(tagName)) {
                                    ext.value = pullParser.nextText();
                                }
                            }
                        } else if (keys != null) {
                            if ("key".equals(tagName)) {
                                key = new RemoteController.Key();
                            }
                            if (key != null) {
                                if ("id".equals(tagName)) {
                                    key.id = Integer.parseInt(pullParser.nextText());
                                } else if ("pulse".equals(tagName)) {
                                    key.pulse = pullParser.nextText();
                                }
                            }
                        } else if ("exts".equals(tagName)) {
                            exts = new ArrayList<>();
                        } else if ("keys".equals(tagName)) {
                            keys = new ArrayList<>();
                        } else if ("id".equals(tagName)) {
                            remoteController.id = Integer.parseInt(pullParser.nextText());
                            // contains compares boxed Integers by value. A controller that was not
                            // requested is dropped here, and its remaining children are skipped,
                            // because every child branch needs a non-null controller.
                            if (!remote_ids.contains(remoteController.id)) {
                                remoteController = null;
                                // continue skips next(), so the switch runs again on the id end
                                // tag with the stale START_TAG type. Nothing matches there, and
                                // the loop then advances.
                                continue;
                            }
                        } else if ("frequency".equals(tagName)) {
                            remoteController.frequency = Integer.parseInt(pullParser.nextText());
                        } else if ("type".equals(tagName)) {
                            remoteController.type = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (remoteController != null) {
                        // End tags close the innermost open item first: an ext or key is appended
                        // to its list. A closing exts or keys hands the list to the controller and
                        // clears it, so the next block starts fresh.
                        if (ext != null && "ext".equals(tagName)) {
                            if (exts != null) {
                                exts.add(ext);
                            }
                            ext = null;
                        }
                        if (exts != null && "exts".equals(tagName)) {
                            remoteController.exts = exts;
                            exts = null;
                        }
                        if (key != null && "key".equals(tagName)) {
                            if (keys != null) {
                                keys.add(key);
                            }
                            key = null;
                        }
                        if (keys != null && "keys".equals(tagName)) {
                            remoteController.keys = keys;
                            keys = null;
                        }
                        if ("remote_controller".equals(tagName)) {
                            // Logs every completed controller's id, whether it matched or not.
                            Log.e("KKMain", "remoteController.id=" + remoteController.id);
                            // This check also filters a controller whose id element never
                            // appeared. A match is appended and its id removed from the caller's
                            // list, so a later controller with the same id is not added again
                            // unless the list held that id twice.
                            if (remoteControllers != null && remote_ids.contains(remoteController.id)) {
                                remoteControllers.add(remoteController);
                                // The cast selects List.remove(Object); with a plain int it would
                                // remove by index.
                                remote_ids.remove((Integer) remoteController.id);
                                if (remote_ids.isEmpty()) {
                                    // Once every requested id has been found, the method returns
                                    // at once, leaving the rest of the stream unread and skipping
                                    // the closing log loop. The caller's list is then empty.
                                    return remoteControllers;
                                }
                            }
                            // A finished controller is cleared whether or not it was kept, so the
                            // next remote_controller starts from an empty slot.
                            remoteController = null;
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        // Reached only when some requested ids were absent from the stream; the result may be
        // empty here but is not null.
        if (remoteControllers != null && !remoteControllers.isEmpty()) {
            for (RemoteController item : remoteControllers) {
                Log.e("KKMain", "RemoteController item.id=" + item.id);
            }
        }
        return remoteControllers;
    }

    /**
     * 通过id解析单条遥控码数据。
     */
    public static RemoteController parseRemoteControllerById(InputStream xml, int remote_id) throws Exception {
        // Uses the same nested walk as parseRemoteControllersByIds, but it builds no list, leaves
        // its argument untouched and returns the first controller whose id matches.
        Log.e("KKMain", "remote_id=" + remote_id);
        RemoteController remoteController = null;
        List<RemoteController.Ext> exts = null;
        List<RemoteController.Key> keys = null;
        RemoteController.Ext ext = null;
        RemoteController.Key key = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            switch (eventType) {
                // No container is needed, so START_DOCUMENT does nothing here.
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("remote_controller".equals(tagName)) {
                        remoteController = new RemoteController();
                    } else if (remoteController != null) {
                        if (exts != null) {
                            if ("ext".equals(tagName)) {
                                ext = new RemoteController.Ext();
                            }
                            if (ext != null) {
                                if ("tag".equals(tagName)) {
                                    ext.tag = Integer.parseInt(pullParser.nextText());
                                } else if ("value".equals(tagName)) {
                                    ext.value = pullParser.nextText();
                                }
                            }
                        } else if (keys != null) {
                            if ("key".equals(tagName)) {
                                key = new RemoteController.Key();
                            }
                            if (key != null) {
                                if ("id".equals(tagName)) {
                                    key.id = Integer.parseInt(pullParser.nextText());
                                } else if ("pulse".equals(tagName)) {
                                    key.pulse = pullParser.nextText();
                                }
                            }
                        } else if ("exts".equals(tagName)) {
                            exts = new ArrayList<>();
                        } else if ("keys".equals(tagName)) {
                            keys = new ArrayList<>();
                        } else if ("id".equals(tagName)) {
                            remoteController.id = Integer.parseInt(pullParser.nextText());
                            // A non-matching id drops the controller, and its remaining children
                            // are skipped the same way as in the list version.
                            if (remote_id != remoteController.id) {
                                remoteController = null;
                                continue;
                            }
                        } else if ("frequency".equals(tagName)) {
                            remoteController.frequency = Integer.parseInt(pullParser.nextText());
                        } else if ("type".equals(tagName)) {
                            remoteController.type = Integer.parseInt(pullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (remoteController != null) {
                        if (ext != null && "ext".equals(tagName)) {
                            if (exts != null) {
                                exts.add(ext);
                            }
                            ext = null;
                        }
                        if (exts != null && "exts".equals(tagName)) {
                            remoteController.exts = exts;
                            exts = null;
                        }
                        if (key != null && "key".equals(tagName)) {
                            if (keys != null) {
                                keys.add(key);
                            }
                            key = null;
                        }
                        if (keys != null && "keys".equals(tagName)) {
                            remoteController.keys = keys;
                            keys = null;
                        }
                        if ("remote_controller".equals(tagName)) {
                            Log.e("KKMain", "remoteController.id=" + remoteController.id);
                            // A controller with no id element is returned here only if remote_id
                            // equals the id a new RemoteController starts with.
                            if (remote_id == remoteController.id) {
                                return remoteController;
                            }
                            remoteController = null;
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        // Null means no controller with this id was completed before END_DOCUMENT.
        return null;
    }


}
