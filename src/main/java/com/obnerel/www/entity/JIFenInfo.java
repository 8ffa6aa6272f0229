/*
 * Extends BaseMsg with two nested payloads, loushu and haibao. Their static bean classes declare
 * the same two fields, a niName string and a list of Template, but they are separate types with no
 * shared parent here. Code written for one cannot take the other.
 */
package com.obnerel.www.entity;

import java.util.List;

public class JIFenInfo extends BaseMsg{

    private LoushuBean loushu;
    private HaibaoBean haibao;

    public HaibaoBean getHaibao() {
        return haibao;
    }

    public LoushuBean getLoushu() {
        return loushu;
    }

    public void setHaibao(HaibaoBean haibao) {
        this.haibao = haibao;
    }

    public void setLoushu(LoushuBean loushu) {
        this.loushu = loushu;
    }

    public static class LoushuBean {

        private String niName;
        /**
         * Starts null and stays null until set, so callers must check it before iterating.
         */
        private List<Template> _template;

        public String getNiName() {
            return niName;
        }

        public List<Template> get_template() {
            return _template;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void set_template(List<Template> _template) {
            this._template = _template;
        }
    }

    public static class HaibaoBean {

        private String niName;
        private List<Template> _template;

        public String getNiName() {
            return niName;
        }

        public List<Template> get_template() {
            return _template;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void set_template(List<Template> _template) {
            this._template = _template;
        }
    }

}
