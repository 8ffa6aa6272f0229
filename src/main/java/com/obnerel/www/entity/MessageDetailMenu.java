/*
 * Models a two-level menu: the top list holds Menu entries, and each Menu may hold ChildMenu
 * entries in _child, while ChildMenu has no list of its own, so the tree never goes deeper than
 * two levels. Menu and ChildMenu share the same eight String fields. Both are non-static inner
 * classes, so each instance keeps a hidden reference to its enclosing object and can only be
 * created through one, as in outer.new Menu(). Their toString methods build multi-line debug text,
 * with Menu's output embedding each child's.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class MessageDetailMenu extends BaseMsg implements Serializable {

    /**
     * The accessors are named getMenuList and setMenuList while the field is list, so field-based
     * mappers match the key list, whereas bean-property tools see a property named menuList.
     */
    private List<Menu> list;


    public List<Menu> getMenuList() {
        return list;
    }

    public void setMenuList(List<Menu> list) {
        this.list = list;
    }

    /**
     * Java serialization of a Menu also writes its enclosing MessageDetailMenu through the hidden
     * outer reference, which works only because the outer class is Serializable too.
     */
    public class Menu implements Serializable {
        private String addTime;
        private String key_id;
        private String material_id;
        private String niName;
        private String ode;
        private String parent_id;
        private String status;
        private String url;

        public String getAddTime() {
            return addTime;
        }

        public String getKey_id() {
            return key_id;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public String getNiName() {
            return niName;
        }

        public String getOde() {
            return ode;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOde(String ode) {
            this.ode = ode;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Null when a menu has no children; toString then prints _child=null rather than an empty
         * list.
         */
        private List<ChildMenu> _child;

        public List<ChildMenu> get_child() {
            return _child;
        }

        public void set_child(List<ChildMenu> _child) {
            this._child = _child;
        }

        @Override
        public String toString() {
            // Every field after the first is prefixed by a comma and a line break, and _child is
            // appended through List.toString, which calls ChildMenu.toString on each element; one
            // child, for example, gives _child=[ChildMenu{...}].
            return "Menu{" +
                    "key_id='" + key_id + '\'' +
                    ",   \n  niName='" + niName + '\'' +
                    ",   \n  url='" + url + '\'' +
                    ",   \n  material_id='" + material_id + '\'' +
                    ",   \n  status='" + status + '\'' +
                    ",   \n ode='" + ode + '\'' +
                    ",   \n parent_id='" + parent_id + '\'' +
                    ",   \n addTime='" + addTime + '\'' +
                    ",   \n _child=" + _child +
                    '}';
        }

        /**
         * Nested inside Menu, so a ChildMenu needs a Menu, which in turn needs a
         * MessageDetailMenu, as in menu.new ChildMenu(); serializing one writes that whole chain.
         */
        public class ChildMenu implements Serializable {
            private String addTime;
            private String key_id;
            private String material_id;
            private String niName;
            private String ode;
            private String parent_id;
            private String status;
            private String url;

            public String getAddTime() {
                return addTime;
            }

            public String getKey_id() {
                return key_id;
            }

            public String getMaterial_id() {
                return material_id;
            }

            public String getNiName() {
                return niName;
            }

            public String getOde() {
                return ode;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getStatus() {
                return status;
            }

            public String getUrl() {
                return url;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setKey_id(String key_id) {
                this.key_id = key_id;
            }

            public void setMaterial_id(String material_id) {
                this.material_id = material_id;
            }

            public void setNiName(String niName) {
                this.niName = niName;
            }

            public void setOde(String ode) {
                this.ode = ode;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                // Same layout as Menu.toString with shorter indentation and no child list, since
                // ChildMenu holds none.
                return "ChildMenu{" +
                        "key_id='" + key_id + '\'' +
                        ", \n niName='" + niName + '\'' +
                        ", \n url='" + url + '\'' +
                        ", \n material_id='" + material_id + '\'' +
                        ", \n status='" + status + '\'' +
                        ", \n ode='" + ode + '\'' +
                        ", \n parent_id='" + parent_id + '\'' +
                        ", \n addTime='" + addTime + '\'' +
                        '}';
            }
        }
    }
}
