package kevin.le.smartlamp.model.cache
